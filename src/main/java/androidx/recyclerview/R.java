package androidx.recyclerview;

public final class R {

    private R() {
    }

    /**
     * Attribute declarations.
     */
    public static final class attr {
        public static int fastScrollEnabled = 2130969074;
        public static int fastScrollHorizontalThumbDrawable = 2130969075;
        public static int fastScrollHorizontalTrackDrawable = 2130969076;
        public static int fastScrollVerticalThumbDrawable = 2130969077;
        public static int fastScrollVerticalTrackDrawable = 2130969078;
        public static int layoutManager = 2130969241;
        public static int reverseLayout = 2130969573;
        public static int spanCount = 2130969642;
        public static int stackFromEnd = 2130969657;
        public static int recyclerViewStyle = 2130969567;

        private attr() {
        }
    }

    /**
     * Dimension values.
     */
    public static final class dimen {
        public static int fastscroll_margin = 2131165331;
        public static int fastscroll_minimum_range = 2131165332;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131165340;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131165341;
        public static int fastscroll_default_thickness = 2131165330;
        public static int item_touch_helper_swipe_escape_velocity = 2131165342;

        private dimen() {
        }
    }

    /**
     * ID definitions.
     */
    public static final class id {
        public static int item_touch_helper_previous_elevation = 2131296683;

        private id() {
        }
    }

    /**
     * Styleable attribute arrays and the offsets of their attributes.
     */
    public static final class styleable {
        /**
         * Attributes that can be used with a RecyclerView.
         */
        public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130969074, 2130969075, 2130969076,
                2130969077, 2130969078, 2130969241, 2130969573, 2130969642, 2130969657};
        /**
         * <p>Offset of the {@link androidx.recyclerview.R.attr#orientation}
         * attribute's value in the {@link #RecyclerView} array.
         */
        public static int RecyclerView_android_orientation = 0;
        /**
         * <p>Offset of the {@link androidx.recyclerview.R.attr#clipToPadding}
         * attribute's value in the {@link #RecyclerView} array.
         */
        public static int RecyclerView_android_clipToPadding = 1;
        /**
         * <p>Offset of the {@link androidx.recyclerview.R.attr#descendantFocusability}
         * attribute's value in the {@link #RecyclerView} array.
         */
        public static int RecyclerView_android_descendantFocusability = 2;
        /**
         * <p>Offset of the {@link R.attr#fastScrollEnabled}
         * attribute's value in the {@link #RecyclerView} array.
         */
        public static int RecyclerView_fastScrollEnabled = 3;
        /**
         * <p>Offset of the {@link R.attr#fastScrollHorizontalThumbDrawable}
         * attribute's value in the {@link #RecyclerView} array.
         */
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        /**
         * <p>Offset of the {@link R.attr#fastScrollHorizontalTrackDrawable}
         * attribute's value in the {@link #RecyclerView} array.
         */
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        /**
         * <p>Offset of the {@link R.attr#fastScrollVerticalThumbDrawable}
         * attribute's value in the {@link #RecyclerView} array.
         */
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        /**
         * <p>Offset of the {@link R.attr#fastScrollVerticalTrackDrawable}
         * attribute's value in the {@link #RecyclerView} array.
         */
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        /**
         * <p>Offset of the {@link R.attr#layoutManager}
         * attribute's value in the {@link #RecyclerView} array.
         */
        public static int RecyclerView_layoutManager = 8;
        /**
         * <p>Offset of the {@link R.attr#reverseLayout}
         * attribute's value in the {@link #RecyclerView} array.
         */
        public static int RecyclerView_reverseLayout = 9;
        /**
         * <p>Offset of the {@link R.attr#spanCount}
         * attribute's value in the {@link #RecyclerView} array.
         */
        public static int RecyclerView_spanCount = 10;
        /**
         * <p>Offset of the {@link R.attr#stackFromEnd}
         * attribute's value in the {@link #RecyclerView} array.
         */
        public static int RecyclerView_stackFromEnd = 11;

        private styleable() {
        }
    }
}

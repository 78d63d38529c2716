/*
 * Loads a photo from a path and shows it upright. The user can rotate it, crop it and mark a
 * rectangular focus region, then the code writes a JPEG and returns the result to the caller.
 * onCreate reads the path extra and any stored normalized focus string, decodes a downsampled,
 * EXIF-oriented bitmap into originalBitmap and editBitmap, then wires the buttons and touch
 * handling. Three modes swap which control row is visible: in MAIN a drag pans the ImageView
 * matrix, in CROP and FOCUS touches drag the corners of cropRect or focusRect, and in every mode a
 * pinch zooms. Those rects live in editBitmap pixel coordinates and reach view space through the
 * image matrix or its inverse. Saving compresses editBitmap, stores the focus rect normalized to
 * the bitmap size in SharedPreferences under the output path, and finishes with RESULT_OK.
 */
package com.a42r.pevplugshare.ui.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.media.ExifInterface
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

import com.a42r.pevplugshare.R
import com.a42r.pevplugshare.domain.repository.PhotoRepository
import com.a42r.pevplugshare.util.PhotoUtils

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.io.FileOutputStream

import javax.inject.Inject

import kotlin.math.min

@AndroidEntryPoint
class ImageEditorActivity : Hilt_ImageEditorActivity() {

    // Editor mode
    enum class EditorMode { MAIN, CROP, FOCUS }

    /**
     * Intent extra keys used both to read input and to fill the result intent, touch-mode codes
     * for the pan gesture, and the cap used when decoding.
     */
    companion object {
        const val EXIF_TAG_PEVPLUGSHARE_FOCUS_RECT = "PEVPlugShare_FocusRect"
        const val EXTRA_FOCUS_RECT = "focus_rect"
        // Touch mode constants
        const val NONE = 0
        /**
         * These values are stored in mode. Only DRAG lets ACTION_MOVE translate the matrix; ZOOM
         * just stops panning while ScaleListener handles the pinch.
         */
        const val DRAG = 1
        const val ZOOM = 2
        // Constants
        const val MAX_IMAGE_TEXTURE_SIZE = 2048
        /**
         * Read in onCreate to find the file to decode, and combined with the "focus_" prefix to
         * look up a persisted focus rect.
         */
        const val EXTRA_IMAGE_PATH = "image_path"
        const val EXTRA_METADATA = "metadata"
        /**
         * saveImage reads this as the destination, or as the base name for Save New, and writes it
         * back into the result with the absolute path actually used.
         */
        const val EXTRA_OUTPUT_PATH = "output_path"
        /**
         * Result flag telling the caller whether a new timestamped file was created instead of
         * overwriting the given one.
         */
        const val EXTRA_IS_SAVE_NEW = "is_save_new"
    }
    /**
     * Normalized focus string read from SharedPreferences in onCreate. It is turned into pixels
     * only once editBitmap exists, since the conversion needs its width and height.
     */
    private var persistedFocusRectString: String? = null

    @Inject
    lateinit var photoRepository: PhotoRepository

    // UI components
    private lateinit var imageView: ImageView
    private lateinit var instructionTextView: TextView

    // Main mode UI
    private lateinit var mainControlsLayout: GridLayout
    private lateinit var rotateLeftButton: View
    private lateinit var rotateRightButton: View
    private lateinit var focusButton: View
    private lateinit var cropButton: View
    private lateinit var resetButton: View
    private lateinit var saveButton: View
    private lateinit var saveNewButton: View
    private lateinit var cancelButton: View

    // Crop mode UI
    private lateinit var cropControlsLayout: LinearLayout
    private lateinit var cropCancelButton: View
    private lateinit var cropResetButton: View
    private lateinit var cropApplyButton: View

    // Focus mode UI
    private lateinit var focusControlsLayout: LinearLayout
    private lateinit var focusCancelButton: View
    private lateinit var focusResetButton: View
    private lateinit var focusApplyButton: View

    // Reset zoom icon button
    private lateinit var resetZoomIcon: ImageView

    // Image data
    private lateinit var originalBitmap: Bitmap
    /**
     * originalBitmap is the upright decode kept for Reset. editBitmap is the working copy that
     * rotations and crops replace with new bitmaps, and it is the one written to disk.
     */
    private lateinit var editBitmap: Bitmap

    // Editor state
    private var currentZoom = 1f
    /**
     * Mirrors the matrix's X scale; it only decides whether the reset-zoom icon is shown.
     */
    private var currentMode = EditorMode.MAIN

    // Matrix + gesture support
    private var matrix = Matrix()
    /**
     * matrix is the ImageView's display transform for pan and zoom. savedMatrix snapshots it on
     * touch down, so each move translates that snapshot by the total offset from start rather than
     * by small steps.
     */
    private var savedMatrix = Matrix()
    private var mode = NONE
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private val start = PointF()
    private val mid = PointF()
    private var scaleGestureDetector: ScaleGestureDetector? = null
    /**
     * Bounds on the matrix scale enforced by ScaleListener. The lower bound also keeps the matrix
     * invertible for imageViewToBitmapCoords.
     */
    private val MIN_ZOOM = 0.5f
    private val MAX_ZOOM = 5.0f

    // Crop/focus selection state
    private var cropRect: RectF? = null
    /**
     * Both rects are in editBitmap pixel coordinates, not view coordinates; null means no
     * rectangle exists and none is drawn.
     */
    private var focusRect: RectF? = null

    // Handle dragging state: -1 = none, 0=topleft, 1=topright, 2=bottomleft, 3=bottomright
    private var activeHandle = -1
    /**
     * Records which rect the current handle drag began on, so a MOVE only changes the rect whose
     * DOWN selected the handle.
     */
    private var activeRectType: RectType? = null

    /**
     * Set by nearly every edit or gesture, pans and zooms included. It is cleared by resetAllEdits
     * and after a successful save, and Cancel checks it to decide whether to ask before
     * discarding.
     */
    private var hasUnsavedChanges = false

    private enum class RectType { CROP, FOCUS }

    /**
     * Order matters: views must be bound before loadImageAndOrient and setupUI use them, and the
     * persisted focus can be converted to pixels only after editBitmap has its final oriented
     * size.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_editor)

        // Initialize UI components
        try {
            // Any missing view, or a view of the wrong type, lands in the catch below and ends the
            // editor with a toast before anything else runs.
            imageView = findViewById(R.id.imageView)
            instructionTextView = findViewById(R.id.instructionTextView)

            mainControlsLayout = findViewById(R.id.mainControlsLayout)
            cropControlsLayout = findViewById(R.id.cropControlsLayout)
            focusControlsLayout = findViewById(R.id.focusControlsLayout)

            resetZoomIcon = findViewById(R.id.resetZoomIcon)

            // Main mode buttons
            rotateLeftButton = findViewById(R.id.rotateLeftButton)
            setupIconButton(rotateLeftButton, R.drawable.ic_rotate_left, "Rotate Left")
            rotateRightButton = findViewById(R.id.rotateRightButton)
            setupIconButton(rotateRightButton, R.drawable.ic_rotate_right, "Rotate Right")
            focusButton = findViewById(R.id.focusButton)
            setupIconButton(focusButton, R.drawable.ic_focus, "Focus")
            cropButton = findViewById(R.id.cropButton)
            setupIconButton(cropButton, R.drawable.ic_crop, "Crop")
            resetButton = findViewById(R.id.resetButton)
            setupIconButton(resetButton, R.drawable.ic_reset, "Reset")
            saveButton = findViewById(R.id.saveButton)
            setupIconButton(saveButton, R.drawable.ic_save, "Save")
            saveNewButton = findViewById(R.id.saveNewButton)
            setupIconButton(saveNewButton, R.drawable.ic_save_new, "Save New")
            cancelButton = findViewById(R.id.cancelButton)
            setupIconButton(cancelButton, R.drawable.ic_cancel, "Cancel")

            // Crop mode buttons
            cropCancelButton = findViewById(R.id.cropCancelButton)
            setupIconButton(cropCancelButton, R.drawable.ic_cancel, "Cancel")
            cropResetButton = findViewById(R.id.cropResetButton)
            setupIconButton(cropResetButton, R.drawable.ic_reset, "Reset")
            cropApplyButton = findViewById(R.id.cropApplyButton)
            setupIconButton(cropApplyButton, R.drawable.ic_check, "Apply")

            // Focus mode buttons
            focusCancelButton = findViewById(R.id.focusCancelButton)
            setupIconButton(focusCancelButton, R.drawable.ic_cancel, "Cancel")
            focusResetButton = findViewById(R.id.focusResetButton)
            setupIconButton(focusResetButton, R.drawable.ic_reset, "Reset")
            focusApplyButton = findViewById(R.id.focusApplyButton)
            setupIconButton(focusApplyButton, R.drawable.ic_check, "Apply")
        } catch (e: Exception) {
            Log.e("ImageEditorActivity", "Error finding views", e)
            Toast.makeText(this, "Error initializing UI: ${e.message}", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Without a source path there is nothing to edit, so the activity finishes at once.
        val imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH)
        if (imagePath == null) {
            Toast.makeText(this, "No image path provided", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        Log.d("ImageEditorActivity", "")
        Log.d("ImageEditorActivity", "📖 IMAGE EDITOR INITIALIZATION")
        Log.d("ImageEditorActivity", "   Image path: $imagePath")
        
        // Read the persisted normalized focus rect for this image from SharedPreferences
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The key is "focus_" followed by the path exactly as passed in. saveImage writes under
        // the output file's absolute path, so the two keys match only when the strings are
        // identical.
        persistedFocusRectString = sharedPrefs.getString("focus_$imagePath", null)
        if (persistedFocusRectString != null) {
            Log.d("ImageEditorActivity", "✅ PERSISTED FOCUS FOUND IN SharedPreferences")
            Log.d("ImageEditorActivity", "   Normalized string: $persistedFocusRectString")
        } else {
            Log.d("ImageEditorActivity", "❌ NO PERSISTED FOCUS FOUND")
        }

        Log.d("ImageEditorActivity", "📐 LOADING IMAGE WITH ORIENTATION")
        // Load and orient image
        loadImageAndOrient(imagePath)
        // setupUI only attaches listeners and creates the detector, so it can run before the check
        // below; that check stops onCreate before anything reads editBitmap.
        setupUI()
        // Loading failed; the activity is already finishing
        if (!::editBitmap.isInitialized) return
        
        Log.d("ImageEditorActivity", "   Bitmap loaded: ${editBitmap.width}x${editBitmap.height}")
        
        // Apply persisted focus rect if it exists AFTER bitmap is loaded
        if (persistedFocusRectString != null) {
            Log.d("ImageEditorActivity", "🔄 DENORMALIZING PERSISTED FOCUS")
            Log.d("ImageEditorActivity", "   Normalized string: $persistedFocusRectString")
            Log.d("ImageEditorActivity", "   Target bitmap size: ${editBitmap.width}x${editBitmap.height}")
            
            // Converted with the current bitmap's width and height, the counterpart of the
            // focusRectToNormalizedString call in saveImage, which gets the saved bitmap's
            // dimensions.
            focusRect = PhotoUtils.normalizedStringToFocusRect(
                persistedFocusRectString!!,
                editBitmap.width,
                editBitmap.height
            )
            
            Log.d("ImageEditorActivity", "✅ FOCUS LOADED IN EDITOR")
            Log.d("ImageEditorActivity", "   Denormalized to: ${focusRect?.let { "L=${it.left} T=${it.top} R=${it.right} B=${it.bottom}" } ?: "null"}")
            refreshImageWithOverlay()
            Log.d("ImageEditorActivity", "   Status: Focus displayed on overlay")
        } else {
            Log.d("ImageEditorActivity", "ℹ️  NO FOCUS TO LOAD - User will create new focus if needed")
        }
        
        // Explicitly set mode after all setup
        updateUIForMode(EditorMode.MAIN)
    }

    /**
     * Fills the icon and label child views inside a button container. Each container must hold
     * iconImageView and labelTextView, or the lookups yield null and the calls throw, which
     * onCreate's catch turns into finishing.
     */
    private fun setupIconButton(button: View, iconRes: Int, labelText: String) {
        val icon = button.findViewById<ImageView>(R.id.iconImageView)
        icon.setImageResource(iconRes)
        val label = button.findViewById<TextView>(R.id.labelTextView)
        label.text = labelText
    }

    /**
     * Creates the scale detector before the touch listener that feeds it, then wires every
     * control.
     */
    private fun setupUI() {
        scaleGestureDetector = ScaleGestureDetector(this, ScaleListener())

        // These rotate listeners are replaced by addRotationControls at the end of this method,
        // since a view keeps only its last click listener.
        rotateLeftButton.setOnClickListener {
            rotateBitmapUser(-90f)
            hasUnsavedChanges = true
        }
        rotateRightButton.setOnClickListener {
            rotateBitmapUser(90f)
            hasUnsavedChanges = true
        }

        // Entering FOCUS keeps an existing focusRect, including one restored from preferences, and
        // creates the centred default only when none exists.
        focusButton.setOnClickListener {
            currentMode = EditorMode.FOCUS
            updateUIForMode(currentMode)
            if (focusRect == null) {
                focusRect = getDefaultRect()
                Log.d("ImageEditorActivity", "🎯 FOCUS MODE ENTERED - FOCUS INITIALIZED")
                Log.d("ImageEditorActivity", "   Status: New focus rect created")
                Log.d("ImageEditorActivity", "   Coordinates: ${focusRect?.let { "${it.left},${it.top},${it.right},${it.bottom}" } ?: "null"}")
            } else {
                Log.d("ImageEditorActivity", "🎯 FOCUS MODE ENTERED - FOCUS LOADED")
                Log.d("ImageEditorActivity", "   Status: Existing focus retained")
                Log.d("ImageEditorActivity", "   Coordinates: ${focusRect?.let { "${it.left},${it.top},${it.right},${it.bottom}" } ?: "null"}")
            }
            refreshImageWithOverlay()
            hasUnsavedChanges = true
        }
        // Unlike focus, crop always starts from a fresh default rect; a crop rect is dropped once
        // applied or cancelled.
        cropButton.setOnClickListener {
            currentMode = EditorMode.CROP
            updateUIForMode(currentMode)
            cropRect = getDefaultRect()
            refreshImageWithOverlay()
            hasUnsavedChanges = true
        }
        resetButton.setOnClickListener {
            resetAllEdits()
        }
        // isFinishing is true only if saveImage reached finish(); after an early return or an
        // exception the unsaved flag stays set.
        saveButton.setOnClickListener {
            saveImage(isSaveNew = false)
            if (isFinishing) hasUnsavedChanges = false
        }
        saveNewButton.setOnClickListener {
            saveImage(isSaveNew = true)
            if (isFinishing) hasUnsavedChanges = false
        }
        cancelButton.setOnClickListener {
            if (hasUnsavedChanges) {
                showDiscardChangesDialog()
            } else {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
        // Discards only the rectangle; editBitmap is not touched until Apply.
        cropCancelButton.setOnClickListener {
            currentMode = EditorMode.MAIN
            updateUIForMode(currentMode)
            cropRect = null
            refreshImageWithOverlay()
        }
        cropResetButton.setOnClickListener {
            cropRect = getDefaultRect()
            refreshImageWithOverlay()
            hasUnsavedChanges = true
        }
        // applyCrop replaces editBitmap first, so the refresh below draws the surviving focus on
        // the cropped image.
        cropApplyButton.setOnClickListener {
            applyCrop()
            currentMode = EditorMode.MAIN
            updateUIForMode(currentMode)
            refreshImageWithOverlay()
            hasUnsavedChanges = true
        }
        // Cancel in focus mode removes the focus rect entirely, including one loaded from
        // preferences, rather than restoring the earlier one.
        focusCancelButton.setOnClickListener {
            currentMode = EditorMode.MAIN
            updateUIForMode(currentMode)
            focusRect = null
            refreshImageWithOverlay()
        }
        focusResetButton.setOnClickListener {
            focusRect = getDefaultRect()
            refreshImageWithOverlay()
            hasUnsavedChanges = true
        }
        // Apply only switches mode, because focusRect already holds the dragged edges. Nothing is
        // written until saveImage runs.
        focusApplyButton.setOnClickListener {
            currentMode = EditorMode.MAIN
            updateUIForMode(currentMode)
            Log.d("ImageEditorActivity", "✅ FOCUS APPLY BUTTON CLICKED")
            Log.d("ImageEditorActivity", "   Status: User confirmed focus region")
            Log.d("ImageEditorActivity", "   Coordinates: ${focusRect?.let { "${it.left},${it.top},${it.right},${it.bottom}" } ?: "null"}")
            refreshImageWithOverlay()
            Toast.makeText(this, "Focus area saved", Toast.LENGTH_SHORT).show()
            hasUnsavedChanges = true
        }

        resetZoomIcon.setOnClickListener {
            resetZoom()
        }

        // Every event goes to the scale detector first, in all modes, so pinch zoom also works
        // while adjusting a crop or focus rect.
        imageView.setOnTouchListener { _, event ->
            scaleGestureDetector?.onTouchEvent(event)
            val matrixValues = FloatArray(9)
            matrix.getValues(matrixValues)
            // MSCALE_X serves as the zoom level because this matrix only ever gets translations
            // and uniform scales.
            currentZoom = matrixValues[Matrix.MSCALE_X]
            var handledPan = false
            if (currentMode == EditorMode.MAIN) {
                val touchX = event.x
                val touchY = event.y
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        savedMatrix.set(matrix)
                        start.set(touchX, touchY)
                        mode = DRAG
                        lastTouchX = touchX
                        lastTouchY = touchY
                    }
                    // A second finger ends dragging. The pinch is applied by ScaleListener, and
                    // ACTION_MOVE does nothing while mode is ZOOM.
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        savedMatrix.set(matrix)
                        start.set(touchX, touchY)
                        mode = ZOOM
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (mode == DRAG) {
                            matrix.set(savedMatrix)
                            // Example: down at (100,200) and a move to (160,170) apply a
                            // translation of (60,-30) to the snapshot, so repeated moves do not
                            // add up rounding error.
                            matrix.postTranslate(touchX - start.x, touchY - start.y)
                            hasUnsavedChanges = true
                        }
                    }
                    MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                        mode = NONE
                    }
                }
                imageView.imageMatrix = matrix
                handledPan = true
            }
            // Rect drawing/selection disabled in MAIN mode
            val handledRect = when (currentMode) {
                EditorMode.CROP -> handleRectDrawing(event, RectType.CROP)
                EditorMode.FOCUS -> handleRectDrawing(event, RectType.FOCUS)
                else -> false // MAIN mode: do not handle crop/focus rect selection
            }
            updateResetZoomIconVisibility()
            // Returning true keeps later events of the gesture coming to this listener. In CROP or
            // FOCUS mode the result comes from handleRectDrawing.
            handledPan || handledRect
        }
        addRotationControls()
    }

    /**
     * Only Discard ends the activity, with RESULT_CANCELED; Keep Editing just closes the dialog.
     */
    private fun showDiscardChangesDialog() {
        AlertDialog.Builder(this)
            .setTitle("Discard Changes?")
            .setMessage("You have unsaved changes. Do you want to discard them?")
            .setPositiveButton("Discard") { dialog, _ ->
                dialog.dismiss()
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            .setNegativeButton("Keep Editing") { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Exactly one of the three control rows is visible per mode. This does not assign currentMode;
     * callers set it themselves first.
     */
    private fun updateUIForMode(mode: EditorMode) {
        when (mode) {
            EditorMode.CROP -> {
                mainControlsLayout.visibility = View.GONE
                cropControlsLayout.visibility = View.VISIBLE
                focusControlsLayout.visibility = View.GONE
                instructionTextView.text = "Drag to adjust crop area. Tap Apply when done."
            }
            EditorMode.FOCUS -> {
                mainControlsLayout.visibility = View.GONE
                cropControlsLayout.visibility = View.GONE
                focusControlsLayout.visibility = View.VISIBLE
                instructionTextView.text = "Drag to adjust focus area. Tap Apply when done."
            }
            EditorMode.MAIN -> {
                mainControlsLayout.visibility = View.VISIBLE
                cropControlsLayout.visibility = View.GONE
                focusControlsLayout.visibility = View.GONE
                instructionTextView.text = "Edit Image"
            }
        }
    }

    // Default rect: 70% of min dimension, centered
    private fun getDefaultRect(): RectF {
        val w = editBitmap.width.toFloat()
        val h = editBitmap.height.toFloat()
        // Example: a 2000x1500 bitmap gives size 1050, left 475 and top 225, so the rect is
        // (475,225,1525,1275).
        val size = min(w, h) * 0.7f
        val left = (w - size) / 2f
        val top = (h - size) / 2f
        return RectF(left, top, left + size, top + size)
    }

    // Handle drawing/adjusting a crop/focus rect on user touch
    private fun handleRectDrawing(event: MotionEvent, type: RectType): Boolean {
        // With no rect for this mode the event is left unhandled. Otherwise the method always
        // returns true, so the view keeps receiving the gesture.
        val rect = if (type == RectType.CROP) cropRect else focusRect
        if (rect == null) return false

        val handler = RectSelectionHandler(type)
        // Compares the unmasked action, so a second finger's POINTER_DOWN or POINTER_UP matches no
        // branch here.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activeRectType = type
                // getActiveHandle tests in view coordinates, while adjustRect works in bitmap
                // coordinates. A result of -1 means the touch missed every corner, and the
                // following MOVEs are ignored.
                activeHandle = handler.getActiveHandle(event.x, event.y, rect)
                if (activeHandle != -1) {
                    refreshImageWithOverlay(isActive = true, activeType = type)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (activeHandle != -1 && activeRectType == type) {
                    val newRect = handler.adjustRect(rect, activeHandle, event.x, event.y)
                    if (type == RectType.CROP) cropRect = newRect else focusRect = newRect
                    refreshImageWithOverlay(isActive = true, activeType = type)
                    hasUnsavedChanges = true
                }
            }
            // UP always clears the drag, redraws in the inactive colour, and marks the edit
            // unsaved even if no handle was hit.
            MotionEvent.ACTION_UP -> {
                activeHandle = -1
                activeRectType = null
                refreshImageWithOverlay(isActive = false, activeType = type)
                hasUnsavedChanges = true
            }
        }
        return true
    }

    // Converts ImageView coordinates to bitmap coordinates
    private fun imageViewToBitmapCoords(viewX: Float, viewY: Float): PointF {
        // Inverts the display matrix so a touch point maps into editBitmap pixels. Example: with
        // scale 2 and translation (100,50), view point (300,250) maps to bitmap point (100,100).
        val invMatrix = Matrix()
        imageView.imageMatrix.invert(invMatrix)
        val pts = floatArrayOf(viewX, viewY)
        invMatrix.mapPoints(pts)
        return PointF(pts[0], pts[1])
    }

    // Draws overlays for crop/focus rectangles and handles
    private fun refreshImageWithOverlay(isActive: Boolean = false, activeType: RectType? = null) {
        // Overlays are drawn on a mutable copy, so editBitmap, which gets cropped and saved, never
        // holds the strokes. Stroke and handle sizes are in bitmap pixels, so they scale with the
        // image rather than the screen.
        val overlayBitmap = editBitmap.copy(editBitmap.config ?: Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(overlayBitmap)
        val values = FloatArray(9)
        imageView.imageMatrix.getValues(values)

        // Crop rect overlay
        cropRect?.let {
            val paint = Paint().apply {
                // Brighter red while one of its handles is being dragged, darker red otherwise;
                // the focus rect uses yellow the same way.
                color = if (isActive && activeType == RectType.CROP) Color.RED else 0xFFCC0000.toInt()
                style = Paint.Style.STROKE
                strokeWidth = 10f
            }
            canvas.drawRect(it, paint)
            drawHandles(canvas, it, paint.color)
        }
        // Focus rect overlay
        focusRect?.let {
            val paint = Paint().apply {
                color = if (isActive && activeType == RectType.FOCUS) Color.YELLOW else 0xFFCCCC00.toInt()
                style = Paint.Style.STROKE
                strokeWidth = 10f
            }
            canvas.drawRect(it, paint)
            // Focus handles are drawn only outside MAIN mode
            if (currentMode != EditorMode.MAIN) drawHandles(canvas, it, paint.color)
        }
        // A full-size copy is allocated on every refresh, including each MOVE while a handle is
        // dragged.
        imageView.setImageBitmap(overlayBitmap)
        updateResetZoomIconVisibility()
    }

    // Draws small handles at rectangle corners
    private fun drawHandles(canvas: Canvas, rect: RectF, color: Int) {
        // Each handle is an 80x80 filled square centred on a corner. This matches the 40-pixel
        // half size that the hit test in RectSelectionHandler scales by the zoom.
        val paint = Paint().apply {
            this.color = color
            style = Paint.Style.FILL
        }
        val size = 40f
        canvas.drawRect(rect.left - size, rect.top - size, rect.left + size, rect.top + size, paint)
        canvas.drawRect(rect.right - size, rect.top - size, rect.right + size, rect.top + size, paint)
        canvas.drawRect(rect.left - size, rect.bottom - size, rect.left + size, rect.bottom + size, paint)
        canvas.drawRect(rect.right - size, rect.bottom - size, rect.right + size, rect.bottom + size, paint)
    }

    // Applies current crop and adjusts focus rect accordingly
    private fun applyCrop() {
        // The crop rect is first clamped to whole pixels inside the bitmap, at least 1x1. The
        // focus rect is then rebased into the new bitmap before editBitmap is replaced.
        cropRect?.let { rect ->
            val left = rect.left.toInt().coerceIn(0, editBitmap.width - 1)
            val top = rect.top.toInt().coerceIn(0, editBitmap.height - 1)
            // Example: on a 2000x1500 bitmap, crop (475,225,1525,1275) gives left 475, top 225,
            // width 1050 and height 1050.
            val width = rect.width().toInt().coerceIn(1, editBitmap.width - left)
            val height = rect.height().toInt().coerceIn(1, editBitmap.height - top)
            val area = RectF(left.toFloat(), top.toFloat(), (left + width).toFloat(), (top + height).toFloat())
            val newFocusRect = focusRect?.let { fr ->
                val relLeft = (fr.left.coerceIn(area.left, area.right) - area.left) / area.width()
                val relTop = (fr.top.coerceIn(area.top, area.bottom) - area.top) / area.height()
                val relRight = (fr.right.coerceIn(area.left, area.right) - area.left) / area.width()
                val relBottom = (fr.bottom.coerceIn(area.top, area.bottom) - area.top) / area.height()
                // RectF.intersect reports whether focus and area overlap and also clips fr in
                // place. The fractions were computed before this call, so they are unaffected. A
                // focus wholly outside the crop becomes null.
                if (fr.intersect(area)) {
                    RectF(
                        relLeft * width,
                        relTop * height,
                        relRight * width,
                        relBottom * height
                    )
                } else null
            }
            // originalBitmap is not touched here, so Reset can still restore it.
            editBitmap = Bitmap.createBitmap(editBitmap, left, top, width, height)
            cropRect = null
            currentZoom = 1f
            // The view transform is reset because the old pan and zoom were set up for the
            // previous bitmap size.
            matrix.reset()
            imageView.imageMatrix = matrix
            imageView.scaleX = 1f
            imageView.scaleY = 1f
            // Apply new focus rect
            focusRect = newFocusRect
            Toast.makeText(this, "Image cropped", Toast.LENGTH_SHORT).show()
        } ?: Toast.makeText(this, "No crop area defined", Toast.LENGTH_SHORT).show()
    }

    // Saves image with focus rect and metadata to file and returns result
    private fun saveImage(isSaveNew: Boolean) {
        // Success means reaching finish() with RESULT_OK. Any exception only shows a toast and
        // leaves the editor open.
        try {
            Log.d("ImageEditorActivity", "💾 SAVE IMAGE INITIATED")
            Log.d("ImageEditorActivity", "   Save type: ${if (isSaveNew) "SAVE AS NEW" else "UPDATE EXISTING"}")
            Log.d("ImageEditorActivity", "   Focus rect at save: ${focusRect?.let { "${it.left},${it.top},${it.right},${it.bottom}" } ?: "null"}")
            
            // The destination comes from EXTRA_OUTPUT_PATH, not from the source path; without it
            // nothing is written.
            val originalPath = intent.getStringExtra(EXTRA_OUTPUT_PATH) ?: run {
                Log.e("ImageEditorActivity", "❌ No output path provided")
                Toast.makeText(this, "No output path provided", Toast.LENGTH_SHORT).show()
                return
            }
            // Save New puts a timestamp before the extension in the same folder, so photo.jpg
            // becomes photo_<millis>.jpg. Plain Save overwrites the given file.
            val outFile = if (isSaveNew) {
                val base = File(originalPath)
                File(
                    base.parentFile,
                    base.nameWithoutExtension + "_" + System.currentTimeMillis() + "." + base.extension
                )
            } else {
                File(originalPath)
            }
            outFile.parentFile?.mkdirs()
            // Writes editBitmap at JPEG quality 90. Its pixels were already turned upright at
            // load, and overlays exist only in the display copy.
            FileOutputStream(outFile).use { out ->
                editBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            Log.d("ImageEditorActivity", "Image file saved to: ${outFile.absolutePath}")
            val imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH) ?: ""
            // Metadata is looked up on the source image path, falling back to an empty string when
            // that extra is absent.
            val metadata = PhotoUtils.getPhotoMetadata(imagePath)
            val resultIntent = Intent()
            focusRect?.let {
                // Normalized against the saved bitmap's width and height, the counterpart of the
                // conversion in onCreate.
                val normalized = PhotoUtils.focusRectToNormalizedString(it, editBitmap.width, editBitmap.height)
                Log.d("ImageEditorActivity", "")
                Log.d("ImageEditorActivity", "✏️  FOCUS SERIALIZATION FOR RETURN")
                Log.d("ImageEditorActivity", "   Pixel coords: L=${it.left} T=${it.top} R=${it.right} B=${it.bottom}")
                Log.d("ImageEditorActivity", "   Bitmap size: ${editBitmap.width}x${editBitmap.height}")
                Log.d("ImageEditorActivity", "   Normalized: $normalized")
                Log.d("ImageEditorActivity", "   Storing to SharedPreferences: YES")
                
                // Store persisted focus rect for the file we're saving
                val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
                // Keyed by the output file's absolute path. With Save New, any entry under the
                // source file's key is left as it was.
                sharedPrefs.edit().putString("focus_${outFile.absolutePath}", normalized).apply()
                resultIntent.putExtra(EXTRA_FOCUS_RECT, normalized)
            } ?: run {
                Log.d("ImageEditorActivity", "❌ FOCUS SERIALIZATION: focusRect IS NULL")
                Log.d("ImageEditorActivity", "   Storing to SharedPreferences: NO")
                // An explicit null keeps the key present in the result while carrying no focus.
                resultIntent.putExtra(EXTRA_FOCUS_RECT, null as String?)
            }
            resultIntent.putExtra(EXTRA_METADATA, metadata)
            resultIntent.putExtra(EXTRA_OUTPUT_PATH, outFile.absolutePath)
            resultIntent.putExtra(EXTRA_IS_SAVE_NEW, isSaveNew)
            setResult(Activity.RESULT_OK, resultIntent)
            Log.d("ImageEditorActivity", "Image save complete. Output file: ${outFile.absolutePath}")
            Toast.makeText(this, "Image saved", Toast.LENGTH_SHORT).show()
            finish()
        } catch (e: Exception) {
            Log.e("ImageEditorActivity", "Error saving image", e)
            Toast.makeText(this, "Error saving image: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    // Helper to refresh image with overlays
    private fun refreshImage() {
        refreshImageWithOverlay()
    }

    private fun updateResetZoomIconVisibility() {
        // A band of plus or minus 1% around 1 counts as unzoomed, so drift after pinching back
        // near 1 does not keep the icon visible. For example, 1.005 hides it and 1.02 shows it.
        val isZoomed = currentZoom > 1.01f || currentZoom < 0.99f
        resetZoomIcon.visibility = if (isZoomed) View.VISIBLE else View.GONE
    }

    private fun resetZoom() {
        // Resets only the display transform; the bitmap and rects stay as they are. It still
        // counts as an unsaved change.
        matrix.reset()
        imageView.imageMatrix = matrix
        currentZoom = 1f
        updateResetZoomIconVisibility()
        hasUnsavedChanges = true
    }

    private fun resetAllEdits() {
        // Copies originalBitmap rather than assigning it, so later rotations and crops never alter
        // the reference kept for the next reset. Clearing hasUnsavedChanges lets Cancel leave
        // without asking after a reset.
        editBitmap = originalBitmap.copy(originalBitmap.config ?: Bitmap.Config.ARGB_8888, true)
        focusRect = null
        cropRect = null
        currentZoom = 1f
        matrix.reset()
        imageView.imageMatrix = matrix
        imageView.scaleX = 1f
        imageView.scaleY = 1f
        refreshImageWithOverlay()
        Toast.makeText(this, "All edits reset", Toast.LENGTH_SHORT).show()
        hasUnsavedChanges = false
        updateResetZoomIconVisibility()
    }

    private fun rotateBitmapUser(degree: Float) {
        // The focus rect is rotated with the same matrix as the pixels, then shifted by the
        // rotated bounds' top-left corner, because createBitmap places its rotated output at
        // (0,0).
        val matrix = Matrix()
        matrix.postRotate(degree)
        focusRect?.let { fr ->
            val bounds = RectF(0f, 0f, editBitmap.width.toFloat(), editBitmap.height.toFloat())
            // Example: rotating a 2000x1500 bitmap by 90 maps the bounds to (-1500,0,0,2000).
            // Focus (500,300,800,600) maps to (-600,500,-300,800), and after the offset it becomes
            // (900,500,1200,800) on the new 1500x2000 bitmap.
            matrix.mapRect(bounds)
            matrix.mapRect(fr)
            fr.offset(-bounds.left, -bounds.top)
        }
        editBitmap = Bitmap.createBitmap(editBitmap, 0, 0, editBitmap.width, editBitmap.height, matrix, true)
        refreshImage()
        hasUnsavedChanges = true
    }

    /**
     * Runs last in setupUI and replaces the earlier rotate listeners; rotateBitmapUser marks the
     * edit as unsaved itself.
     */
    private fun addRotationControls() {
        rotateLeftButton.setOnClickListener { rotateBitmapUser(-90f) }
        rotateRightButton.setOnClickListener { rotateBitmapUser(90f) }
    }

    /**
     * On any failure it shows a toast and finishes, leaving editBitmap uninitialized; onCreate
     * checks for that before using it.
     */
    private fun loadImageAndOrient(imagePath: String) {
        try {
            val imgFile = File(imagePath)
            if (!imgFile.exists()) throw Exception("Image file does not exist: $imagePath")
            // Both sides are sampled toward MAX_IMAGE_TEXTURE_SIZE to limit the decoded size.
            val bmp = decodeSampledBitmapFromFile(imagePath, MAX_IMAGE_TEXTURE_SIZE, MAX_IMAGE_TEXTURE_SIZE)
            if (bmp == null) throw Exception("Failed to decode image: $imagePath")
            val exif = ExifInterface(imagePath)
            // A missing orientation tag reads as NORMAL. Only the three rotations and the two
            // simple flips are handled; any other orientation value keeps the bitmap as decoded.
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            val rotated = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bmp, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bmp, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bmp, 270f)
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> flipBitmap(bmp, true, false)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> flipBitmap(bmp, false, true)
                else -> bmp
            }
            originalBitmap = rotated
            // editBitmap starts as a mutable copy, so it and originalBitmap are separate objects.
            editBitmap = rotated.copy(rotated.config ?: Bitmap.Config.ARGB_8888, true)
            imageView.setImageBitmap(editBitmap)
            // matrix is still the identity here, so the image starts with no pan or zoom.
            imageView.imageMatrix = matrix
            updateResetZoomIconVisibility()
        } catch (e: Exception) {
            Log.e("ImageEditorActivity", "Error loading and orienting image", e)
            Toast.makeText(this, "Error loading image: ${e.message}", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, only fills outWidth and
     * outHeight, which choose a power-of-two sample size for the real decode.
     */
    private fun decodeSampledBitmapFromFile(
        imagePath: String,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(imagePath, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(imagePath, options)
    }

    /**
     * Keeps doubling the sample size while both halved dimensions still reach the request. A
     * sample size above 1 therefore never shrinks a side below the requested size.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Example: 8000x6000 with a 2048 limit gives halves 4000 and 3000; size 1 passes, size
            // 2 fails because 1500 < 2048, so 2 is returned and the decode is 4000x3000. A
            // 4032x3024 photo fails at size 1 (1512 < 2048) and decodes at full size.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * filter=true smooths the resampled result; rotations of 90 and 270 swap width and height.
     */
    private fun rotateBitmap(bitmap: Bitmap, degree: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun flipBitmap(bitmap: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        val matrix = Matrix()
        // preScale around the centre mirrors the image in place, and createBitmap then places the
        // result at the origin.
        if (horizontal) matrix.preScale(-1f, 1f, bitmap.width / 2f, 0f)
        if (vertical) matrix.preScale(1f, -1f, 0f, bitmap.height / 2f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Scales the same matrix the pan uses, around the pinch focus point. The factor is clamped so
     * the total scale stays within MIN_ZOOM and MAX_ZOOM.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            var scaleFactor = detector.scaleFactor
            val matrixValues = FloatArray(9)
            matrix.getValues(matrixValues)
            val currentScale = matrixValues[Matrix.MSCALE_X]
            // Example: at scale 4, a factor of 1.5 would give 6, so the factor becomes 1.25 and
            // the scale lands exactly on 5.
            if (currentScale * scaleFactor > MAX_ZOOM) scaleFactor = MAX_ZOOM / currentScale
            if (currentScale * scaleFactor < MIN_ZOOM) scaleFactor = MIN_ZOOM / currentScale
            matrix.postScale(scaleFactor, scaleFactor, detector.focusX, detector.focusY)
            imageView.imageMatrix = matrix
            currentZoom = currentScale * scaleFactor
            updateResetZoomIconVisibility()
            hasUnsavedChanges = true
            return true
        }
    }

    // === RectSelectionHandler: allows moving any corner handle ===
    private inner class RectSelectionHandler(private val type: RectType) {
        /**
         * handleHalfSize is in bitmap pixels, matching drawHandles, and is scaled to view pixels
         * for hit testing. minSize is the shortest edge a rect may shrink to, also in bitmap
         * pixels.
         */
        private val handleHalfSize = 40f // px
        private val minSize = 50f // px

        /**
         * Maps the four corners into view coordinates and returns the first corner whose square
         * hit zone contains the touch. When the zones overlap on a small rect, the lower index
         * wins.
         */
        fun getActiveHandle(x: Float, y: Float, rect: RectF): Int {
            // Get handle positions in view coordinates
            val pts = floatArrayOf(
                rect.left, rect.top,      // 0: topLeft
                rect.right, rect.top,     // 1: topRight
                rect.left, rect.bottom,   // 2: bottomLeft
                rect.right, rect.bottom   // 3: bottomRight
            )
            imageView.imageMatrix.mapPoints(pts)
            // Compose mapped handle positions
            val mapped = RectF(pts[0], pts[1], pts[6], pts[7]).apply {
                left = minOf(pts[0], pts[2], pts[4], pts[6])
                top = minOf(pts[1], pts[3], pts[5], pts[7])
                right = maxOf(pts[0], pts[2], pts[4], pts[6])
                bottom = maxOf(pts[1], pts[3], pts[5], pts[7])
            }
            // mapRadius(1f) gives the matrix's scale factor, turning the bitmap-pixel half size
            // into view pixels; at zoom 2 the zone reaches 80 view pixels each way.
            val hitRadius = handleHalfSize * imageView.imageMatrix.mapRadius(1f)
            return when {
                x in (mapped.left - hitRadius)..(mapped.left + hitRadius) && y in (mapped.top - hitRadius)..(mapped.top + hitRadius) -> 0
                x in (mapped.right - hitRadius)..(mapped.right + hitRadius) && y in (mapped.top - hitRadius)..(mapped.top + hitRadius) -> 1
                x in (mapped.left - hitRadius)..(mapped.left + hitRadius) && y in (mapped.bottom - hitRadius)..(mapped.bottom + hitRadius) -> 2
                x in (mapped.right - hitRadius)..(mapped.right + hitRadius) && y in (mapped.bottom - hitRadius)..(mapped.bottom + hitRadius) -> 3
                else -> -1
            }
        }

        // Adjusts a rect based on handle dragged and touch
        fun adjustRect(originalRect: RectF, handle: Int, newX: Float, newY: Float): RectF {
            // Moves the two edges that belong to the dragged corner to the touch point in bitmap
            // coordinates; the opposite edges stay put.
            var left = originalRect.left
            var top = originalRect.top
            var right = originalRect.right
            var bottom = originalRect.bottom
            val bitmapPoint = imageViewToBitmapCoords(newX, newY)
            val bx = bitmapPoint.x
            val by = bitmapPoint.y
            when (handle) {
                0 -> { // Top-left moves
                    // Each moving edge stops minSize short of its opposite edge. Example: dragging
                    // the top-left corner of (475,225,1525,1275) to (1500,1300) gives left 1475
                    // and top 1225.
                    left = bx.coerceAtMost(right - minSize)
                    top = by.coerceAtMost(bottom - minSize)
                }
                1 -> { // Top-right moves
                    right = bx.coerceAtLeast(left + minSize)
                    top = by.coerceAtMost(bottom - minSize)
                }
                2 -> { // Bottom-left moves
                    left = bx.coerceAtMost(right - minSize)
                    bottom = by.coerceAtLeast(top + minSize)
                }
                3 -> { // Bottom-right moves
                    right = bx.coerceAtLeast(left + minSize)
                    bottom = by.coerceAtLeast(top + minSize)
                }
            }
            // Then the whole rect is kept inside the bitmap at no less than minSize. Right and
            // bottom are clamped after left and top, so their lower bounds use the already clamped
            // values.
            left = left.coerceIn(0f, editBitmap.width - minSize)
            top = top.coerceIn(0f, editBitmap.height - minSize)
            right = right.coerceIn(left + minSize, editBitmap.width.toFloat())
            bottom = bottom.coerceIn(top + minSize, editBitmap.height.toFloat())
            return RectF(left, top, right, bottom)
        }
    }
}

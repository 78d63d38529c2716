/*
 * Adapts a click into a call to MainActivity.handleDialogClick. The call carries the cost, access
 * and socket TextViews, the sockets RangeSlider, the open-now CheckBox, the activity and the
 * AlertDialog, all captured at construction.
 */
package com.a42r.pevplugshare.ui.main

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.slider.RangeSlider

class MainActivityOnClickListener(
    private val costFree: TextView,
    private val costPaid: TextView,
    private val accessPublic: TextView,
    private val accessPrivate: TextView,
    private val socketAS3112: TextView,
    private val socketType2: TextView,
    private val socketTesla: TextView,
    private val socketCCS2: TextView,
    private val socketCHAdeMO: TextView,
    private val socketType1: TextView,
    private val socketWallSocket: TextView,
    private val socketCaravan: TextView,
    private val socketOther: TextView,
    private val socketsRangeSlider: RangeSlider,
    private val openNowCheckbox: CheckBox,
    private val activity: MainActivity,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
      // The arguments are positional, so their order must match handleDialogClick's parameters;
      // the clicked view goes last so the handler can tell which view fired.
      MainActivity.handleDialogClick(
        costFree, costPaid, accessPublic, accessPrivate,
        socketAS3112, socketType2, socketTesla, socketCCS2,
        socketCHAdeMO, socketType1, socketWallSocket, socketCaravan,
        socketOther, socketsRangeSlider, openNowCheckbox, activity, dialog, v
      )
    }
}

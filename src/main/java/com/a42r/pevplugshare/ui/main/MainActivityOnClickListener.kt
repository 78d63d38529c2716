package com.a42r.pevplugshare.ui.main

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.slider.RangeSlider

/**
 * Carries every dialog view at construction. A click adds only the clicked view v, passed last, so
 * one listener can serve several buttons.
 */
class MainActivityOnClickListener(
    private val textView1Value: TextView,
    private val textView2Value: TextView,
    private val textView3Value: TextView,
    private val textView4Value: TextView,
    private val textView5Value: TextView,
    private val textView6Value: TextView,
    private val textView7Value: TextView,
    private val textView8Value: TextView,
    private val textView9Value: TextView,
    private val textView10Value: TextView,
    private val textView11Value: TextView,
    private val textView12Value: TextView,
    private val textView13Value: TextView,
    private val slider: RangeSlider,
    private val checkBox: CheckBox,
    private val activity: MainActivity,
    private val dialog: AlertDialog
) : View.OnClickListener {
    /**
     * Each click forwards the same captured views. Nothing is cached or changed between clicks.
     */
    override fun onClick(v: View) {
      MainActivity.handleDialogClick(
        textView1Value, textView2Value, textView3Value, textView4Value,
        textView5Value, textView6Value, textView7Value, textView8Value,
        textView9Value, textView10Value, textView11Value, textView12Value,
        textView13Value, slider, checkBox, activity, dialog, v
      )
    }
}

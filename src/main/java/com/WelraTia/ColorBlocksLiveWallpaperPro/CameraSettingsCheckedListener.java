/*
 * Forwards a compound button's check toggle to the camera settings activity. The constructor
 * captures a preferences editor, one radio button and eleven seek bars. Each onCheckedChanged call
 * passes all of them to onAdvancedModeCheckedChanged, followed by the toggled button and its new
 * state, and that activity method holds all the handling logic. The listener keeps no state of its
 * own beyond these final references.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.warkiz.widget.IndicatorSeekBar;

public final class CameraSettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CameraSettingsActivity activity;
    public final SharedPreferences.Editor editor;
    public final RadioButton button;
    public final IndicatorSeekBar seekBar1;
    public final IndicatorSeekBar seekBar2;
    public final IndicatorSeekBar seekBar3;
    public final IndicatorSeekBar seekBar4;
    public final IndicatorSeekBar seekBar5;
    public final IndicatorSeekBar seekBar6;
    public final IndicatorSeekBar seekBar7;
    public final IndicatorSeekBar seekBar8;
    public final IndicatorSeekBar seekBar9;
    public final IndicatorSeekBar seekBar10;
    public final IndicatorSeekBar seekBar11;

    /**
     * Arguments are stored in the order given, and the seek bars are forwarded in that same order,
     * so the first seek bar here arrives as the first seek bar parameter of the activity method.
     */
    public CameraSettingsCheckedListener(CameraSettingsActivity cameraSettingsActivity, SharedPreferences.Editor editor, RadioButton radioButton, IndicatorSeekBar indicatorSeekBar, IndicatorSeekBar indicatorSeekBar2, IndicatorSeekBar indicatorSeekBar3, IndicatorSeekBar indicatorSeekBar4, IndicatorSeekBar indicatorSeekBar5, IndicatorSeekBar indicatorSeekBar6, IndicatorSeekBar indicatorSeekBar7, IndicatorSeekBar indicatorSeekBar8, IndicatorSeekBar indicatorSeekBar9, IndicatorSeekBar indicatorSeekBar10, IndicatorSeekBar indicatorSeekBar11) {
        this.activity = cameraSettingsActivity;
        this.editor = editor;
        this.button = radioButton;
        this.seekBar1 = indicatorSeekBar;
        this.seekBar2 = indicatorSeekBar2;
        this.seekBar3 = indicatorSeekBar3;
        this.seekBar4 = indicatorSeekBar4;
        this.seekBar5 = indicatorSeekBar5;
        this.seekBar6 = indicatorSeekBar6;
        this.seekBar7 = indicatorSeekBar7;
        this.seekBar8 = indicatorSeekBar8;
        this.seekBar9 = indicatorSeekBar9;
        this.seekBar10 = indicatorSeekBar10;
        this.seekBar11 = indicatorSeekBar11;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Runs on every toggle, both checking and unchecking, since isChecked is passed through
        // rather than tested here.
        this.activity.onAdvancedModeCheckedChanged(this.editor, this.button, this.seekBar1, this.seekBar2, this.seekBar3, this.seekBar4, this.seekBar5, this.seekBar6, this.seekBar7, this.seekBar8, this.seekBar9, this.seekBar10, this.seekBar11, compoundButton, isChecked);
    }
}

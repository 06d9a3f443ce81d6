// Stand-in for IndicatorSeekBar's OnSeekChangeListener (com.warkiz.widget): not served by any
// registry reachable here; a small working replacement with the callbacks this app implements.
package com.warkiz.widget;

public interface OnSeekChangeListener {

    /** Called on every change of the progress, by touch or by setProgress. */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}

// Stand-in for IndicatorSeekBar (com.warkiz.widget): not served by any registry reachable here; a
// small working replacement over android.widget.SeekBar with only the members this app calls.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar (layouts set its range with android:max) whose changes go to an
 * OnSeekChangeListener; as with SeekBar, only a changed value is reported.
 */
public class IndicatorSeekBar extends SeekBar {
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onSeeking(new SeekParams(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the thumb colour. */
    public void a(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }

    /** Sets the track colour, on both sides of the thumb. */
    public void b(int color) {
        ColorStateList track = ColorStateList.valueOf(color);
        setProgressTintList(track);
        setProgressBackgroundTintList(track);
    }
}

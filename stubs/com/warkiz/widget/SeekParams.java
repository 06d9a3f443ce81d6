// Stand-in for IndicatorSeekBar's SeekParams (com.warkiz.widget): not served by any registry
// reachable here; a small working replacement with only the member this app reads.
package com.warkiz.widget;

/**
 * What OnSeekChangeListener.onSeeking is told about a change.
 */
public class SeekParams {
    /** The bar's progress after the change. */
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}

// Stands in for the IndicatorSeekBar library (com.warkiz.widget), which no registry serves.
package com.warkiz.widget;

/**
 * What a seek reports: the bar's new progress.
 */
public class SeekParams {

    /**
     * The library's SeekParams also carries fromUser, progressFloat and the seek bar; this stub
     * carries only the progress.
     */
    public final int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}

// Stand-in for IndicatorSeekBar (not served here): the values passed to onSeeking.
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = seekBar.getProgress();
        this.progressFloat = seekBar.getProgressFloat();
        this.fromUser = fromUser;
    }
}

/*
 * Stand-in for the seek bar library's (com.warkiz.widget) listener, with the names its callers
 * use: a and b are the start and the stop of a touch.
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void a(IndicatorSeekBar seekBar);

    void b(IndicatorSeekBar seekBar);
}

/*
 * Stand-in for the seek bar library's (com.warkiz.widget) SeekParams: one change of the bar.
 */
package com.warkiz.widget;

public class SeekParams {
    public final int progress;
    public final boolean fromUser;

    SeekParams(int progress, boolean fromUser) {
        this.progress = progress;
        this.fromUser = fromUser;
    }
}

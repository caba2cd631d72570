package com.alratec.view.customview.uprefreshscrollview;

/**
 * Callbacks for seek and fling gestures, with values passed as longs.
 */
public interface SeekListener {
    /**
     * Listener fired when the user seeks
     *
     * @param offset
     */
    public void onSeek(long offset);

    /**
     * Listener fired when a fling is detected
     *
     * @param velocity
     */
    public void onFlingEvent(long velocity);
}

/*
 * Single callback, onTouchUp, through which a tracker metric notifies its listener.
 */
package com.dalrolio.pave.Interfaces;

public interface TrackerMetricClicked {
    void onTouchUp();
}

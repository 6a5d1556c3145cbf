/*
 * Lets a tracker screen be told which day to display, given as an int.
 */
package com.dalrolio.pave.Interfaces;

public interface TrackerFragmentInterface {
    void setViewForDay(int daySelected);
}

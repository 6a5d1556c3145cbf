/*
 * Lets a task list pass its host a position for adjusting the scroll.
 */
package com.dalrolio.pave.Interfaces;

public interface TasksListViewListener {
    void adjustScrollPosition(int position);
}

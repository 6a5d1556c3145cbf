/*
 * Callback asking the host to show the actions of the task with the given id.
 */
package com.dalrolio.pave.Interfaces;

public interface ShowActionsListener {
    
    void showActions(long taskId);
    
}

/*
 * Common view over tasks and actions: each gives a TASK or ACTION type tag, an id and a title, and
 * Action reports ACTION.
 */
package com.dalrolio.pave.Interfaces;

public interface TimeableItem {
    enum TYPE{
        TASK,
        ACTION
    }
    TYPE getType();
    long getId();
    String getTitle();
}

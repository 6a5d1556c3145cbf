/*
 * Checked exception that only carries a message and, through its second constructor, a wrapped
 * cause.
 */
package com.dalrolio.pave.Exceptions;

public class PaveCalendarDestroyedException extends Exception {
    public PaveCalendarDestroyedException(String message) {
        super(message);
    }

    public PaveCalendarDestroyedException(String message, Throwable throwable) {
        super(message, throwable);
    }
}

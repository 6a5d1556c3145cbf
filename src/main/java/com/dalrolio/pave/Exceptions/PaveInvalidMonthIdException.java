/*
 * Checked exception with a message-only constructor and one that also keeps an underlying cause.
 */
package com.dalrolio.pave.Exceptions;

public class PaveInvalidMonthIdException extends Exception {
    public PaveInvalidMonthIdException(String message) {
        super(message);
    }

    public PaveInvalidMonthIdException(String message, Throwable throwable) {
        super(message, throwable);
    }
}

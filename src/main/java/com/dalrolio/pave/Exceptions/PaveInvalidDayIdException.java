/*
 * Checked exception holding a message and, when built with the second constructor, the throwable
 * that caused it.
 */
package com.dalrolio.pave.Exceptions;

public class PaveInvalidDayIdException extends Exception {
    public PaveInvalidDayIdException(String message) {
        super(message);
    }

    public PaveInvalidDayIdException(String message, Throwable throwable) {
        super(message, throwable);
    }
}

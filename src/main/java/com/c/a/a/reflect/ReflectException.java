/*
 * Unchecked exception type whose three constructors pass a message, a cause, or both straight to
 * RuntimeException.
 */
package com.c.a.a.reflect;

public final class ReflectException extends RuntimeException {
    public ReflectException(String detailMessage) {
        super(detailMessage);
    }

    public ReflectException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ReflectException(Throwable throwable) {
        super(throwable);
    }
}

package com.cyleno.ui.support.content;

/**
 * Result of validating a content document: an error or a warning message and the item it is
 * about; an error replaces an earlier warning.
 */
public abstract class ContentValidator<T> {

    private String message;
    private T invalidItem;
    private boolean error;
    private boolean warning;

    protected final void setError(String message, T item) {
        this.error = true;
        this.warning = false;
        this.message = message;
        this.invalidItem = item;
    }

    protected final void setWarning(String message, T item) {
        if (error) {
            return;
        }
        this.warning = true;
        this.message = message;
        this.invalidItem = item;
    }

    public final boolean isError() {
        return error;
    }

    public final boolean isWarning() {
        return warning;
    }

    public final boolean isEmpty() {
        return !error && !warning;
    }

    public final String getMessage() {
        return message;
    }

    public final T getInvalidItem() {
        return invalidItem;
    }
}

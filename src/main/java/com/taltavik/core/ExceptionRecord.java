package com.taltavik.core;

/**
 * Pairs an exception with the tag saying where it was caught.
 */
class ExceptionRecord {
    public String tag;
    public Exception exception;

    public ExceptionRecord(String tag, Exception exception) {
        this.tag = tag;
        this.exception = exception;
    }
}

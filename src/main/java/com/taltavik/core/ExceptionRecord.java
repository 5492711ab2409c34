/*
 * Pairs a tag with an exception so repeated errors can be compared: equality uses the tag and the
 * exception text, with String.valueOf making a null compare equal to the text "null".
 */
package com.taltavik.core;

class ExceptionRecord {
    public String tag;
    public Exception exception;

    public ExceptionRecord(String tag, Exception exception) {
        this.tag = tag;
        this.exception = exception;
    }

    /**
     * Same tag and same exception text count as the same error.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExceptionRecord)) {
            return false;
        }
        ExceptionRecord r = (ExceptionRecord) o;
        return String.valueOf(tag).equals(String.valueOf(r.tag)) && String.valueOf(exception).equals(String.valueOf(r.exception));
    }

    @Override
    public int hashCode() {
        // Hashes only the tag, which equal records always share.
        return String.valueOf(tag).hashCode();
    }
}

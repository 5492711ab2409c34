/*
 * Lets callers set a progress indicator's message and show or hide it.
 */
package com.taltavik.riextensions.ui.dialog;

public interface ProgressHandle {

    void setMessage(String message);

    void setVisible(boolean visible);
}

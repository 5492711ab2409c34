package com.taltavik.riextensions.ui.dialog;

public interface DialogListener {

    /** Button buttonID (0 = first) of dialog dialogID was pressed; actions is what the dialog was shown with. */
    void onDialogButtonClicked(int dialogID, int buttonID, Runnable[] actions);
}

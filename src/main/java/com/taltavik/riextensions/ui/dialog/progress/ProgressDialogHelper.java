/*
 * Keeps the message in a field and touches the dialog only inside UI-thread runnables, creating it
 * on the first show and dropping it on hide.
 */
package com.taltavik.riextensions.ui.dialog.progress;

import android.app.Activity;
import android.app.ProgressDialog;

import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.ui.dialog.ProgressHandle;
import com.taltavik.riextensions.utilities.Utils;

/** A progress dialog that may be made and driven from any thread. */
public class ProgressDialogHelper implements ProgressHandle {

    private final int style;
    private String message = "";
    private ProgressDialog dialog;

    /** style: ProgressDialog.STYLE_SPINNER (0) or STYLE_HORIZONTAL (1). */
    public ProgressDialogHelper(int style) {
        this.style = style;
    }

    @Override
    public void setMessage(final String message) {
        // Stored at once, so a message set before the dialog exists is the one it shows when
        // created.
        this.message = message;
        Utils.runOnUiThread(new Runnable() {
            public void run() {
                if (dialog != null)
                    dialog.setMessage(message);
            }
        });
    }

    @Override
    public void setVisible(final boolean visible) {
        Utils.runOnUiThread(new Runnable() {
            public void run() {
                // Repeated shows keep the one dialog and repeated hides do nothing; after a hide,
                // the next show builds a new dialog with the current message and style.
                if (visible && dialog == null) {
                    dialog = new ProgressDialog((Activity) GameContext.activity);
                    dialog.setProgressStyle(style);
                    dialog.setMessage(message);
                    dialog.setCancelable(false);
                    dialog.show();
                } else if (!visible && dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }
}

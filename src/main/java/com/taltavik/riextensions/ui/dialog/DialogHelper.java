/*
 * Builds and shows alert dialogs on the UI thread from the game's activity, wiring each label to a
 * button slot and reporting presses back by dialog id and button index.
 */
package com.taltavik.riextensions.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.utilities.Utils;

public class DialogHelper {

    /** Dialog button of button index 0, 1 and 2. */
    public static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};

    /**
     * Shows a dialog with up to three buttons from any thread. A pressed button runs its entry of
     * actions (if any), then tells the listener (if any).
     */
    public static void showDialog(final int id, final String title, final String message, final String[] buttons,
                                  final Runnable[] actions, final DialogListener listener) {
        // Posted through Utils.runOnUiThread, so off the main thread the call returns before the
        // dialog is shown.
        Utils.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder((Activity) GameContext.activity);
                builder.setTitle(title);
                builder.setMessage(message);
                // Not cancelable, so back and outside taps do nothing; only a button closes it.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                // Labels past the third are ignored: {"Ok"} sets only the positive button, at
                // index 0.
                for (int i = 0; i < buttons.length && i < BUTTONS.length; i++) {
                    final int button = i;
                    dialog.setButton(BUTTONS[i], buttons[i], new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            // An actions array shorter than the buttons, or a null entry, just
                            // skips the action; the listener still hears the press.
                            if (actions != null && button < actions.length && actions[button] != null)
                                actions[button].run();
                            if (listener != null)
                                listener.onDialogButtonClicked(id, button, actions);
                        }
                    });
                }
                dialog.show();
            }
        });
    }
}

/*
 * Drives the text input dialog through Robolectric and records what the platform listener
 * receives. Each answer shows the dialog with a fixed id and message, types into its edit field,
 * presses the positive button and idles the looper. The test expects typed text to arrive
 * unchanged and blank text to arrive as null, both under the same id.
 */
package com.taltavik.riextensions.platform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.taltavik.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    final List<String> answers = new ArrayList<String>();

    void answer(String typed) {
        InputDialog.showInputDialog(1001, "Enter a Profile Name.");
        // Idling the main looper lets the posted dialog show before the latest alert dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter a Profile Name.", shadowOf(dialog).getMessage());
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedNameReachesListenerAndBlankGivesNull() {
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        InputDialog.setPlatformListener(new InputDialog.PlatformListener() {
            public void onInputConfirmed(int id, String text) { answers.add(id + ":" + text); }
            public void onDialogButtonClicked(int dialogID, int buttonID, Runnable[] actions) { }
        });
        answer("Rider One");
        // Text made only of spaces counts as blank, so this answer is recorded as null.
        answer("   ");
        assertEquals("[1001:Rider One, 1001:null]", answers.toString());
    }
}

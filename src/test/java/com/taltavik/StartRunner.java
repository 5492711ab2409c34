/*
 * Drives the launcher from a script in a single Robolectric run. Each step is parsed, done on the
 * activity or its latest dialog, and followed by 50 ms of frames, after which report prints the
 * state. The main looper advances only when the runner idles it, so waits and taps advance it by
 * hand while sleeping in real time for other threads. The fields logged and lastSender persist
 * between reports, so logs and intent senders are printed only once.
 */
package com.taltavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.promo.Screen;
import com.taltavik.riextensions.ui.dialog.DialogHelper;
import com.taltavik.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: README's start command. Starts the stand-in server and the launcher under
 * Robolectric, plays the script of the "script" property and prints, under each step, the app's
 * log lines, what is shown, what the game drew in the last frame (texts and skeleton animations, by
 * name) and the screens the app started. Steps, separated by ';':
 * wait MS | tap X Y | back | dialog BUTTON (0 = first) | type TEXT (into the dialog's text field).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    Activity activity;
    /**
     * Index of the first log item not yet printed.
     */
    int logged;
    /**
     * The intent sender request already printed, kept so the same request is not reported twice.
     */
    ShadowActivity.IntentSenderRequest lastSender;

    @Test
    public void start() throws Exception {
        StubServer.start();
        System.out.println("== start");
        activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        report();
        // With no property the script is empty, and only the starting report is printed.
        String script = System.getProperty("script", "");
        for (String step : script.split(";")) {
            // A limit of 2 splits a step into its command and the rest, so "type" keeps the spaces
            // in its text. For example, "tap 120 300" gives "tap" and "120 300".
            String[] words = step.trim().split("\\s+", 2);
            // Empty steps, as from a trailing ';' or ";;", are skipped without a report.
            if (words[0].isEmpty())
                continue;
            String arg = words.length > 1 ? words[1] : "";
            System.out.println("== " + step.trim());
            switch (words[0]) {
                case "wait":
                    waitFor(Long.parseLong(arg));
                    break;
                case "tap":
                    String[] xy = arg.split("\\s+");
                    tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                    break;
                case "back":
                    // A back press is sent as a key-down followed by a key-up.
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "dialog":
                    // Only the most recent dialog is used, and only when it is an AlertDialog that
                    // is still showing. The step's number indexes DialogHelper.BUTTONS, so "dialog
                    // 0" clicks BUTTONS[0].
                    Dialog d = ShadowDialog.getLatestDialog();
                    if (d instanceof AlertDialog && d.isShowing())
                        ((AlertDialog) d).getButton(DialogHelper.BUTTONS[Integer.parseInt(arg)]).performClick();
                    else
                        System.out.println("  (no dialog shown)");
                    break;
                case "type":
                    // The text goes into the first EditText found depth-first in the latest
                    // dialog's decor view.
                    EditText field = ShadowDialog.getLatestDialog() == null ? null
                            : find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
                    if (field != null)
                        field.setText(arg);
                    else
                        System.out.println("  (no text field shown)");
                    break;
                default:
                    System.out.println("  unknown step: " + step);
            }
            // Each step gets 50 ms of frames before the report, so its effects have had time to be
            // drawn.
            waitFor(50);
            report();
        }
        StubServer.stop();
    }

    /** Runs the main looper for ms of clock time, in frames, giving other threads real time too. */
    void waitFor(long ms) throws InterruptedException {
        // The looper advances in 16 ms frames until at least ms is covered. For example, wait 100
        // runs 7 frames, which is 112 ms of looper time; the sleep gives other threads the same
        // real time.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
        }
        // A final idle runs anything already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(float x, float y) {
        // Down and up share the down time now, and the up carries now + 50 after 50 ms of looper
        // time, so the game sees a 50 ms hold.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Only logs not printed by an earlier report are walked, and only INFO and above (WARN,
        // ERROR, ASSERT) are printed.
        for (; logged < logs.size(); logged++) {
            ShadowLog.LogItem item = logs.get(logged);
            if (item.type >= Log.INFO)
                System.out.println("  log " + item.tag + ": " + item.msg + (item.throwable != null ? " (" + item.throwable + ")" : ""));
        }
        System.out.println("  shown: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("  screen: " + (Screen.current == null ? "none" : Screen.current.getClass().getSimpleName()));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            StringBuilder s = new StringBuilder("  dialog:");
            collectTexts(d.getWindow().getDecorView(), s);
            System.out.println(s);
        }
        // These static lists on PolygonSpriteBatch are printed as the game left them.
        System.out.println("  drawn texts: " + PolygonSpriteBatch.texts);
        System.out.println("  animations: " + PolygonSpriteBatch.animations);
        List<Intent> started = new ArrayList<>();
        // Each intent is inserted at index 0, which reverses the order in which the shadow hands
        // them out.
        for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; )
            started.add(0, i);
        ShadowActivity.IntentSenderRequest sender = shadowOf(activity).getLastIntentSenderRequest();
        // Intent senders are not among started activities. A new last request adds the intent
        // saved in its pending intent, which gives the action and data to print.
        if (sender != null && sender != lastSender)
            started.add(shadowOf(((RoboIntentSender) sender.intentSender).getPendingIntent()).getSavedIntent());
        lastSender = sender;
        for (Intent i : started)
            System.out.println("  started: " + i.getAction() + (i.getData() != null ? " " + i.getDataString() : ""));
    }

    static void collectTexts(View v, StringBuilder s) {
        // Visibility is checked on the view itself only, so text inside a hidden parent is still
        // collected.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0)
            s.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collectTexts(((ViewGroup) v).getChildAt(i), s);
    }

    /**
     * Depth-first search that includes v itself, giving the first match or null.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null)
                    return t;
            }
        return null;
    }
}

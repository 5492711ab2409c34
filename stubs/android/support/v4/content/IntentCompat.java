// Stands in for the Android Support library's android.support.v4.content.IntentCompat, under the
// one-letter member name the code calls.
package android.support.v4.content;

import android.content.ComponentName;
import android.content.Intent;

public class IntentCompat {

    /** makeRestartActivityTask: starts the activity as the root of a new, cleared task. */
    public static Intent b(ComponentName mainActivity) {
        return Intent.makeRestartActivityTask(mainActivity);
    }
}

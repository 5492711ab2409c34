// Stands in for the Android Support library's android.support.v4.content.IntentCompat, on the
// platform's Intent.
package android.support.v4.content;

import android.content.ComponentName;
import android.content.Intent;

public class IntentCompat {

    /** Starts the activity as the root of a new, cleared task. */
    public static Intent makeRestartActivityTask(ComponentName mainActivity) {
        return Intent.makeRestartActivityTask(mainActivity);
    }
}

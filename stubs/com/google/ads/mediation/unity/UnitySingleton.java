// Stand-in for the AdMob Unity mediation adapter's singleton: the delegate of the ad being shown through
// mediation (none here: the AdMob stand-in mediates to no network).
package com.google.ads.mediation.unity;

import java.lang.ref.WeakReference;

public class UnitySingleton {
    private static WeakReference<UnityAdapterDelegate> mAdShowingAdapterDelegate;
}

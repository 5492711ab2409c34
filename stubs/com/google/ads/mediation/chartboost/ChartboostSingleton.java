// Stand-in for the AdMob Chartboost mediation adapter's singleton: the delegates of interstitials loading
// through mediation (none here: the AdMob stand-in mediates to no network).
package com.google.ads.mediation.chartboost;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ChartboostSingleton {
    private static final Set<WeakReference<AbstractChartboostAdapterDelegate>> mInterstitialDelegatesSet = new HashSet<>();
}

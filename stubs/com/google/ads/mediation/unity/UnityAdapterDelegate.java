// Stand-in for the AdMob Unity mediation adapter's delegate.
package com.google.ads.mediation.unity;

public interface UnityAdapterDelegate {
    String getPlacementId();
}

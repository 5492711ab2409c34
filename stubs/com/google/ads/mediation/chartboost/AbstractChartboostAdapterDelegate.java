// Stand-in for the AdMob Chartboost mediation adapter's delegate.
package com.google.ads.mediation.chartboost;

import com.chartboost.sdk.ChartboostDelegate;

public abstract class AbstractChartboostAdapterDelegate extends ChartboostDelegate {
    public abstract Object getChartboostParams();
}

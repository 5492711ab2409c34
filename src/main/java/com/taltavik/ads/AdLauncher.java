package com.taltavik.ads;

import com.taltavik.core.KeyValueMap;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.utilities.EventParams;

public class AdLauncher
{
	/**
	 * Sends eventName as an analytics event. With a null map, params keeps whatever the EventParams
	 * constructor set.
	 */
	public static void sendEvent(String eventName, KeyValueMap map, boolean notifyRiAd)
	{
		EventParams params = new EventParams();
		if(map != null)
		{
			params.params = map.toHashtable();
		}
	
		Analytics.sendEvent(eventName,params,notifyRiAd);
	}
}

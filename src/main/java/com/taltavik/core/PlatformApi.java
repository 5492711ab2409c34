/*
 * Lists the calls core code makes into platform-specific code: device details, frame rate, event
 * tracking, dialogs, locale, logs and lifecycle.
 */
package com.taltavik.core;

public interface PlatformApi {
    String getDeviceModel();
	void setFrameRate(int fps,int fpsD);
	void trackEvent(int sceneId,String uniqueEventKey);
	void showDialog(int  id, String title, String text,String[] buttons);
    String getLocale();
    void flushLogs();
    void onPause();
    String getDeviceName();
    void releaseResources();
}

package com.taltavik.riextensions.pushmessage;

/**
 * the type of PushMessageManager.pushListener, which nothing calls
 */
public interface PushMessageListener {
}

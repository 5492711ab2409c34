package com.taltavik.riextensions;

/**
 * Lifecycle calls and activity results the host forwards to every entry of
 * GameContext.activityListeners. The argument of the lifecycle calls is the host activity.
 */
public interface AdCallbacks {

    default void onCreate(Object activity) {
    }

    default void onStart(Object activity) {
    }

    default void onResume(Object activity) {
    }

    default void onPause(Object activity) {
    }

    default void onStop(Object activity) {
    }

    default void onDestroy(Object activity) {
    }

    default void onBackKey(Object activity) {
    }

    default void onActivityResult(int requestCode, int resultCode, Object data) {
    }
}

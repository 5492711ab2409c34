package com.taltavik.riextensions.gpgs;

/**
 * What GpgsManager.SignInCallback.onSignedIn receives once the player is signed in.
 */
public class AdStateInfo {
}

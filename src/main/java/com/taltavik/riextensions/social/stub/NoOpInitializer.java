/*
 * Provides a prepare method with an empty body; calling it has no effect.
 */
package com.taltavik.riextensions.social.stub;

public class NoOpInitializer {

    public static void prepare() {
    }
}

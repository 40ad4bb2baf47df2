/*
 * Clears Parse's static state by destroying its set-up and then disabling the local datastore.
 */
package com.parse;

/**
 * Parse keeps its set-up in static fields that outlive a test's Application; this clears it so
 * that the next Application can set Parse up again.
 */
public final class ParseReset {

    public static void reset() {
        Parse.destroy();
        Parse.disableLocalDatastore();
    }
}

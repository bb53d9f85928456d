/*
 * Static logging helpers. log passes its message to write under the fixed tag "Tag". write has an
 * empty body, so neither call produces any output.
 */
package com.mobvista.cloud.log;

import java.util.HashSet;

/**
 * Local Log Utils
 */
public final class Logger {

    private static int level;

    private static boolean enabled;

    private static HashSet tags;

    public Logger() {
    }

    public static void log(int p, String tagStr) {
        write(p, "Tag", tagStr);
    }

    public static void write(int p, String tagStr, String messageStr) {
        // log output is switched off
    }

}

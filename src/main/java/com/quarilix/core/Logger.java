/*
 * Writes debug and verbose logcat output under one tag, but only while
 * ApplicationLevel.debugEnabled is true; otherwise these calls log nothing.
 */
package com.quarilix.core;

import android.util.Log;

import com.quarilix.ApplicationLevel;

public final class Logger {
    public static void logDebug(String message) {
        if (ApplicationLevel.debugEnabled) {
            Log.d("log_tag", message);
        }
    }

    public static void logVerbose(String message) {
        if (ApplicationLevel.debugEnabled) {
            Log.v("log_tag", message);
        }
    }
}

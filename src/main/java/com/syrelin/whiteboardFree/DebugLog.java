/*
 * Logging hooks that take a tag and message but do nothing, so every DebugLog call in the app is
 * silent.
 */
package com.syrelin.whiteboardFree;

public class DebugLog {

    public static void print(String TAG, String data) {

    }
    public static void printError(String TAG, String data) {

    }

}

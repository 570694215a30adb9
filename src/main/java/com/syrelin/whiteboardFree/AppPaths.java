/*
 * Holds app-wide static settings: the folder under external storage where boards and pictures are
 * written, a debug switch, a preference key, and mutable UI flags grouped in a nested class that
 * any code can read or change at run time.
 */
package com.syrelin.whiteboardFree;

import android.content.pm.ActivityInfo;
import android.os.Environment;

import java.io.File;

public class AppPaths {

    /**
     * Built once when the class loads and ends in a separator; AppStorage writes both the saved
     * board and exported bitmaps into this folder.
     */
    public static String dataDir = Environment.getExternalStorageDirectory()+File.separator+"WhiteBoard"+File.separator;

    public static boolean debugMode = true;

    public static String FIRST_TIME_KEY = "FIRST_TIME_USER_LAUNCH_APP";

    public static class Flags{
        public static boolean autoHideMenu = false;
        public static boolean hardwareMenuEnabled = false;
        public static boolean hideSoftMenu = false;
        public static boolean overrideBackUndo = false;

        public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    }

}

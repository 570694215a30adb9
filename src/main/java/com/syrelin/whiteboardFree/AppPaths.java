package com.syrelin.whiteboardFree;

import android.os.Environment;

import java.io.File;

public class AppPaths {

    public static String dataDir = Environment.getExternalStorageDirectory()+File.separator+"WhiteBoard"+File.separator;

    public static boolean debugMode = true;

    public static String FIRST_TIME_KEY = "FIRST_TIME_USER_LAUNCH_APP";

    public static class Flags{
        public static boolean enabled = false;
        public static boolean active = false;
        public static boolean visible = false;
        public static boolean selected = false;

        public static int launchCount = 1;

    }

}

/*
 * Small static helpers for one-time flags kept in AppStorage and for simple alert dialogs with
 * only an OK button.
 */
package com.syrelin.whiteboardFree.Utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.syrelin.whiteboardFree.AppStorage;
import com.syrelin.whiteboardFree.R;

public class DialogUtils {

    /**
     * Returns true only the first time a flag name is consumed. A missing flag reads as true and
     * is then stored as false, so later calls return false. For example, the first call for a key
     * returns true and the second returns false.
     */
    public static boolean consumeFlag(Context context, String flagName) {
        AppStorage storage = AppStorage.getInstance(context);
        boolean flagValue = storage.getBoolean(flagName, true);
        if (flagValue) {
            storage.putBoolean(flagName, false);
        }
        return flagValue;
    }

    public static void showMessage(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton("OK", null);
        builder.setMessage(msg);
        builder.create().show();
    }

    public static void showWhatsNew(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.dialog_whatsnew_header));
        builder.setItems(context.getResources().getStringArray(R.array.dialog_whatsnew_itemlist), null);
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }
}

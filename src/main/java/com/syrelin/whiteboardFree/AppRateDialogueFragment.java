/*
 * Shows a three-button prompt and turns the user's answer into one long in AppStorage under
 * SHOW_APP_RATER_DIALOGUE; the fragment is the listener for every button, so onCreateDialog only
 * builds the dialog and onClick does all the work.
 */
package com.syrelin.whiteboardFree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Asks the user to rate the app. Rating or declining stores -1 under SHOW_APP_RATER_DIALOGUE, so
 * checkAppRater never shows it again; later moves the show time four days ahead.
 */
public class AppRateDialogueFragment extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Rate Whiteboard")
                .setMessage("If you enjoy using Whiteboard, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now", this)
                .setNeutralButton("Later", this)
                .setNegativeButton("No, thanks", this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppStorage storage = AppStorage.getInstance(getActivity());
        // Any which value other than the three buttons matches no case and writes nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The answer is stored before either store launch, so it is kept even if both
                // launches throw.
                storage.putLong("SHOW_APP_RATER_DIALOGUE", -1);
                String appId = getActivity().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                // An absolute wall-clock time: 345600000 ms is 4 × 24 × 3600 × 1000, so a press at
                // time 1,000,000 stores 346,600,000.
                storage.putLong("SHOW_APP_RATER_DIALOGUE", System.currentTimeMillis() + 345600000L);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                storage.putLong("SHOW_APP_RATER_DIALOGUE", -1);
                break;
        }
    }
}

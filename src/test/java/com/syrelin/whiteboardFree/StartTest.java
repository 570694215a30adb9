/*
 * Covers what MainActivity does when it starts: the first-start layout and What's new dialog, the
 * ad consent choice and the extras it puts on the ad request, the remove-ads store link, the rate
 * popup's schedule kept in AppStorage, and the storage permission result. Fresh storage makes each
 * start() a first start; restart then shows the same app with its stored values.
 */
package com.syrelin.whiteboardFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends BoardTestBase {

    /**
     * Store page prefix used when no app takes market: links; the package name follows.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Test
    public void firstStartShowsBoardPanelsMenuAndWhatsNew() {
        start();
        assertTrue(controller.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        for (int id : new int[]{R.id.view_board, R.id.ll_useroptions_left, R.id.ll_useroptions_right, R.id.btn_menu})
            assertTrue(activity.findViewById(id).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_useroptions).getVisibility());
        // The dialog title is read through the appcompat alertTitle id.
        TextView title = latestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("What's new", title.getText().toString());
        restart();
        assertSame(ShadowAlertDialog.getLatestAlertDialog(), latestDialog()); // the consent form, no What's new
    }

    private Bundle adExtras() {
        // Extras of the AdView's last ad request, kept for the AdMob adapter.
        return ((AdView) activity.findViewById(R.id.adView)).getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void consentPickShapesTheAdRequest() {
        start();
        press(ShadowAlertDialog.getLatestAlertDialog(), android.R.id.button1); // personalized
        assertFalse(adExtras().containsKey("npa"));
        // The families flag is set whichever consent is picked.
        assertTrue(adExtras().getBoolean("is_designed_for_families"));
        restart();
        press(ShadowAlertDialog.getLatestAlertDialog(), android.R.id.button2); // non-personalized
        // Non-personalized adds npa with the string value "1".
        assertEquals("1", adExtras().getString("npa"));
        assertTrue(adExtras().getBoolean("is_designed_for_families"));
    }

    @Test
    public void removeAdsOpensTheStorePage() {
        start();
        click(R.id.btn_removeads);
        assertEquals("market://details?id=com.example.whiteboard", shadowOf(activity).getNextStartedActivity().getDataString());
        // No app takes market: links here, a browser takes the https page.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "com.example.whiteboard"));
        installAppFor(web);
        click(R.id.btn_removeads);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    private long rateTime() {
        return AppStorage.getInstance(activity).getLong("SHOW_APP_RATER_DIALOGUE");
    }

    private Dialog ratePopup() {
        DialogFragment popup = (DialogFragment) activity.getFragmentManager().findFragmentByTag("AppRatePopup");
        // null while the popup fragment is absent, so assertNull can check that no popup is
        // showing.
        return popup == null ? null : popup.getDialog();
    }

    @Test
    public void ratePopupShowsFourDaysOnUntilDeclined() {
        start();
        // A first start schedules the popup 345600000 ms (four days) ahead, within one second, and
        // shows none.
        assertEquals(System.currentTimeMillis() + 345600000L, rateTime(), 1000);
        assertNull(ratePopup());
        // 1 ms after the epoch is long past, so the next start shows the popup.
        AppStorage.getInstance(activity).putLong("SHOW_APP_RATER_DIALOGUE", 1);
        restart();
        press(ratePopup(), android.R.id.button2); // no thanks
        // -1 stops the popup, as the next start shows.
        assertEquals(-1, rateTime());
        restart();
        assertNull(ratePopup());
    }

    @Test
    public void rateLaterWaitsAndRateOpensTheStore() {
        start();
        AppStorage.getInstance(activity).putLong("SHOW_APP_RATER_DIALOGUE", 1);
        restart();
        press(ratePopup(), android.R.id.button3); // later
        assertEquals(System.currentTimeMillis() + 345600000L, rateTime(), 1000);
        AppStorage.getInstance(activity).putLong("SHOW_APP_RATER_DIALOGUE", 1);
        restart();
        // With store links checked, the market: link fails and the https page opens.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "com.syrelin.whiteboardFree"));
        installAppFor(web);
        press(ratePopup(), android.R.id.button1); // rate
        assertEquals(-1, rateTime());
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void deniedStoragePermissionShowsAMessage() {
        // Undoes the base class's grant, so start asks for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        start();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Dialog before = latestDialog();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted result shows no new dialog.
        assertSame(before, latestDialog());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        TextView message = latestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Permission denied."));
    }
}

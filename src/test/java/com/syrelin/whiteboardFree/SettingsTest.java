/*
 * Checks each switch of the settings dialog through the real UI: toggle opens the dialog, flips
 * one switch and closes it, and the test then looks at the panels, the back key, the orientation,
 * the menu button or the hardware menu key. Most tests restart afterwards to show the choice is
 * stored. A switch that asks for confirmation leaves a dialog that the test presses itself.
 */
package com.syrelin.whiteboardFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

public class SettingsTest extends BoardTestBase {

    /** Flips one switch of the settings dialog, opened with its button, then closes the dialog. */
    private void toggle(int switchId) {
        click(R.id.btn_settings);
        // Looked up by tag each time; null here means the button did not show the dialog under
        // that tag.
        DialogFragment settings = (DialogFragment) activity.getFragmentManager().findFragmentByTag("SettingsDialog");
        settings.getDialog().findViewById(switchId).performClick();
        idle();
        // A switch whose handler already closed the dialog is not dismissed a second time.
        if (settings.isVisible()) settings.dismiss();
        idle();
    }

    private boolean panelsShown() {
        boolean left = activity.findViewById(R.id.ll_useroptions_left).isShown();
        // Both panels must agree, so one boolean stands for both.
        assertEquals(left, activity.findViewById(R.id.ll_useroptions_right).isShown());
        return left;
    }

    private void menuKey() {
        // A menu press is a key down followed by a key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idle();
    }

    @Test
    public void autoHideSlidesThePanelsOutOnATouch() {
        start();
        stroke(10, 10);
        assertTrue(panelsShown());
        toggle(R.id.settingsAutoHideMenu);
        restart();
        stroke(10, 10);
        // The extra idle runs work the touch posted before the panels are checked.
        idle();
        assertFalse(panelsShown());
    }

    @Test
    public void backUndoesWhenSetElseLeaves() {
        start();
        stroke(10, 10);
        stroke(100, 100);
        toggle(R.id.settingsBackUndo);
        // With back-undo on, back removes the second stroke and the board still holds the first.
        activity.onBackPressed();
        assertTrue(board.isDirty());
        restart();
        // After the restart the setting still holds: back removes the last stroke and the activity
        // stays.
        activity.onBackPressed();
        assertFalse(board.isDirty());
        assertFalse(activity.isFinishing());
        toggle(R.id.settingsBackUndo);
        // Switched off, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landscapeAsksFirstOnABoardWithStrokes() {
        start();
        // On an empty board the switch turns the screen at once, with no question.
        toggle(R.id.settingsSwitchToLandscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        toggle(R.id.settingsSwitchToLandscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        stroke(10, 10);
        toggle(R.id.settingsSwitchToLandscape);
        press(latestDialog(), android.R.id.button1); // YES
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        toggle(R.id.settingsSwitchToLandscape);
        // NO keeps the orientation the board already had.
        press(latestDialog(), android.R.id.button2); // NO
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        restart();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void hiddenMenuButtonStaysHiddenAfterARestart() {
        start();
        View menu = activity.findViewById(R.id.btn_menu);
        toggle(R.id.settingsHideSoftMenu);
        // assertNotEquals allows the button to be either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, menu.getVisibility());
        restart();
        // Found again, because the restart made a new activity.
        menu = activity.findViewById(R.id.btn_menu);
        assertNotEquals(View.VISIBLE, menu.getVisibility());
        toggle(R.id.settingsHideSoftMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void menuKeyTogglesThePanelsOnlyWhenEnabled() {
        start();
        menuKey();
        assertTrue(panelsShown());
        toggle(R.id.settingsHardwareMenu);
        menuKey();
        assertFalse(panelsShown());
        restart();
        menuKey();
        assertFalse(panelsShown()); // still enabled after a restart: the key hides the shown panels
    }

    @Test
    public void menuButtonSlidesThePanelsAndDragsWithinTheScreen() {
        start();
        click(R.id.btn_menu);
        assertFalse(panelsShown());
        click(R.id.btn_menu);
        assertTrue(panelsShown());
        View menu = activity.findViewById(R.id.btn_menu);
        float x = menu.getX(), y = menu.getY();
        touch(menu, MotionEvent.ACTION_DOWN, x + 10, y + 10);
        // A move 50 px left drags the button 50 px left.
        touch(menu, MotionEvent.ACTION_MOVE, x - 40, y + 10);
        assertEquals(x - 50, menu.getX(), 0.5f);
        // A move far past the right edge is ignored, not clamped: the button stays where it was.
        touch(menu, MotionEvent.ACTION_MOVE, x + 10000, y + 10);
        assertEquals(x - 50, menu.getX(), 0.5f);
    }
}

/*
 * Gives every Robolectric test of MainActivity one fixture: freshStorage runs before each test to
 * reset static state, start drives the activity to resumed and caches it with its board, and the
 * helpers click buttons, press dialog buttons, pick colour swatches and send synthetic touches.
 * click, press and pickColour idle the main looper afterwards so posted work has run before the
 * test asserts; touch and stroke do not. Helpers that read activity or board need start first,
 * since those fields are null until then.
 */
package com.syrelin.whiteboardFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.syrelin.whiteboardFree.DrawingBoard.DrawingBoard;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Starts MainActivity as Android would, each test with fresh storage and the storage permission granted. */
@RunWith(RobolectricTestRunner.class)
public abstract class BoardTestBase {
    /**
     * Overwritten by every start, so after restart any view a test found earlier belongs to the
     * destroyed activity and must be looked up again.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected DrawingBoard board;

    @Before
    public void freshStorage() throws Exception {
        // Clearing the static singleton makes the next AppStorage.getInstance build a new store
        // instead of the one the previous test filled.
        Field instance = AppStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // dataDir is static and a test may point it elsewhere, so it is set back before each test.
        AppPaths.dataDir = Environment.getExternalStorageDirectory() + File.separator + "WhiteBoard" + File.separator;
        // Each test has its own external storage: FileProvider must not keep the last test's roots.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // With the permission granted the activity does not ask; a test that wants the request
        // denies it before start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        board = activity.findViewById(R.id.view_board);
        // Runs dialogs and other work the activity posted while starting.
        idle();
        return activity;
    }

    /** Restarts: the old activity stops (and keeps the board), a new one starts. */
    protected MainActivity restart() {
        controller.pause().stop().destroy();
        return start();
    }

    protected static void idle() {
        // Advances the main looper's clock by one second and runs the tasks due in that time; work
        // delayed longer stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Lets another app take this intent. */
    protected void installAppFor(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Presses a dialog's button: android.R.id.button1 is positive, button2 negative, button3 neutral. */
    protected static void press(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    /** Opens a colour picker with its button and taps the swatch of that colour. */
    protected void pickColour(int buttonId, String colour) {
        click(buttonId);
        latestDialog().getWindow().getDecorView().findViewWithTag(colour).performClick();
        idle();
    }

    protected static void touch(View view, int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        // xy holds x, y pairs, so (100, 100, 200, 200) gives two pointers with ids 0 and 1; an odd
        // last value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The action goes in unchanged, with no pointer index bits, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP always refer to pointer index 0; down time and event time are both
        // now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A finger stroke from (x, y) to (x + 60, y + 40). */
    protected void stroke(float x, float y) {
        touch(board, MotionEvent.ACTION_DOWN, x, y);
        // Four moves of (15, 10) reach (x + 60, y + 40), the point where the finger lifts.
        for (int i = 1; i <= 4; i++) touch(board, MotionEvent.ACTION_MOVE, x + 15 * i, y + 10 * i);
        touch(board, MotionEvent.ACTION_UP, x + 60, y + 40);
    }
}

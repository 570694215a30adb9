/*
 * Tests the file jobs of MainActivity: gallery import, camera capture, saving, sharing and keeping
 * the board across a restart. Pictures are blank images encoded in memory with ImageIO and handed
 * over through Robolectric's content resolver or a file; receiveResult then delivers the activity
 * result, and the test checks the size of the board's background bitmap. Saved files land in
 * AppPaths.dataDir, which the base class resets before each test.
 */
package com.syrelin.whiteboardFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

public class FileJobsTest extends BoardTestBase {

    /**
     * A black image of the given size and format; only its dimensions matter here.
     */
    private static byte[] image(String format, int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    private Bitmap background() {
        return ((BitmapDrawable) board.getDrawable()).getBitmap();
    }

    @Test
    public void galleryPictureIsScaledBehindTheDrawing() throws Exception {
        start();
        click(R.id.btn_gallery);
        // The gallery button starts a chooser with request code 0, and the GET_CONTENT intent for
        // images rides in its EXTRA_INTENT.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picture = Uri.parse("content://media/external/images/media/1");
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(image("png", 1920, 1080)));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // 1920 x 1080 is expected to come back halved to 960 x 540, keeping its 16:9 shape.
        assertEquals(960, background().getWidth());
        assertEquals(540, background().getHeight());
        // A narrower picture keeps its size.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(image("png", 640, 480)));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(640, background().getWidth());
    }

    @Test
    public void cameraPhotoIsScaledAndTurnedBehindTheDrawing() throws Exception {
        start();
        click(R.id.btn_camera);
        assertNull(shadowOf(activity).getNextStartedActivity()); // no camera app
        installAppFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        click(R.id.btn_camera);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content URI from the app's FileProvider, not a file path.
        assertEquals(activity.getString(R.string.provider_authority), output.getAuthority());

        // The output file already exists in the app's Pictures folder; listFiles()[0] assumes it
        // is the only one there.
        File photo = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0];
        java.nio.file.Files.write(photo.toPath(), image("jpg", 2000, 1000));
        ExifInterface exif = new ExifInterface(photo.getPath());
        // With ROTATE_90 the 2000 x 1000 photo turns to 1000 x 2000, and scaling by 0.48 gives the
        // expected 480 x 960.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The result carries no data, so the photo must be read from the file given as
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(480, background().getWidth());
        assertEquals(960, background().getHeight());
    }

    @Test
    public void saveWritesAJpegAndTellsItsPath() {
        start();
        stroke(10, 10);
        click(R.id.btn_save);
        // Only .jpg names count, so other files in dataDir leave the count unchanged.
        File[] saved = new File(AppPaths.dataDir).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        // The name is six numeric fields, 2-2-4 digits then 2-2-2, joined by dashes and one
        // underscore.
        assertTrue(saved[0].getName().matches("\\d\\d-\\d\\d-\\d{4}_\\d\\d-\\d\\d-\\d\\d\\.jpg"));
        assertTrue(saved[0].length() > 0);
        assertEquals("File Saved Sucessfully: /whiteboard/" + saved[0].getName(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheSavedBoardOrSaysWhyNot() throws Exception {
        start();
        click(R.id.btn_share);
        // Share is tried without any stroke and still sends an image.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getString(R.string.provider_authority), stream.getAuthority());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // WhiteBoard/ can't be made under a plain file: nothing is sent, a message says why.
        File plainFile = new File(Environment.getExternalStorageDirectory(), "plain");
        plainFile.createNewFile();
        // dataDir is static; freshStorage sets it back before the next test.
        AppPaths.dataDir = plainFile + File.separator + "WhiteBoard" + File.separator;
        click(R.id.btn_share);
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView message = latestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Not able to share."));
    }

    @Test
    public void boardSurvivesARestart() throws Exception {
        start();
        stroke(10, 10);
        pickColour(R.id.btn_colorPicker, "#F44336");
        pickColour(R.id.btn_backgroundColor, "#2196F3");
        // A background 100 px wide is checked after the restart to show the picture is kept.
        board.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        restart();
        assertTrue(board.isDirty());
        assertEquals(Color.parseColor("#F44336"), board.getPaintColor());
        assertEquals(Color.parseColor("#2196F3"), board.getBackgroundColor());
        assertEquals(100, background().getWidth());

        // Another app replaces the shared file with an object of its own: it is not read.
        controller.pause().stop().destroy();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(AppPaths.dataDir, "whiboard.ser")))) {
            out.writeObject(new OtherAppsObject());
        }
        start();
        // read stays false only if deserialization never reached OtherAppsObject, and the board
        // starts clean instead.
        assertFalse(OtherAppsObject.read);
        assertFalse(board.isDirty());
    }

    static class OtherAppsObject implements Serializable {
        static boolean read;

        /**
         * Java serialization calls this private hook when an instance is deserialized; the static
         * flag is never reset, and only this test sets it.
         */
        private void readObject(ObjectInputStream in) {
            read = true;
        }
    }
}

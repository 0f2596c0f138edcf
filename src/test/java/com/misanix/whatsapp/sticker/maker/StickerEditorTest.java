/*
 * Tests StickerEditorActivity on its own and supplies the helpers PackScreenTest uses to drive it.
 * png writes test images, pick answers the chooser the editor opens, and startEditor and done wrap
 * a full launch and finish. The single test goes through refusal without an image, then loading,
 * rectangle crop, free-hand crop and oval crop. Each crop starts from the bitmap the previous step
 * left, and native graphics mode makes the pixels real.
 */
package com.misanix.whatsapp.sticker.maker;

import static com.misanix.whatsapp.sticker.maker.PackListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.misanix.WAStickerApps.sticker.maker.R;
import com.misanix.whatsapp.sticker.maker.activities.StickerEditorActivity;
import com.misanix.whatsapp.sticker.maker.database.StickerRoomDatabase;
import com.misanix.whatsapp.sticker.maker.imageutil.FreeHandCropView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import pl.aprilapps.easyphotopicker.EasyImage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerEditorTest {

    @After
    public void tearDown() {
        Glide.tearDown();
        StickerRoomDatabase.instance.close();
        StickerRoomDatabase.instance = null;
    }

    /** Writes a square PNG of one colour. */
    static File png(File file, int color, int size) throws Exception {
        // Parent folders are created so callers can write into a pack folder that does not exist
        // yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so later pixel checks see exactly this colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the editor's open chooser with a 200x200 PNG and waits until the editor holds it. */
    static void pick(StickerEditorActivity editor, int color) throws Exception {
        ShadowActivity shadow = shadowOf(editor);
        // Takes the pending chooser request the editor started, so pick fails when no chooser was
        // opened.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(EasyImage.REQUEST_CODE, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The file is named after the colour's int value, so picks of different colours write
        // separate files.
        File file = png(new File(editor.getFilesDir(), "picked/" + color + ".png"), color, 200);
        // Delivers the file Uri as the chooser's result; loading finishes later, so the wait is on
        // getCroppedBitmap.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> editor.getCroppedBitmap() != null);
    }

    /** Starts the editor the pack screen asked for and loads a picked image into it. */
    static StickerEditorActivity startEditor(Intent intent, int color) throws Exception {
        StickerEditorActivity editor = Robolectric.buildActivity(StickerEditorActivity.class, intent).setup().get();
        pick(editor, color);
        return editor;
    }

    /** Taps Done and waits for the editor to finish with RESULT_OK. */
    static void done(StickerEditorActivity editor) throws Exception {
        shadowOf(editor).clickMenuItem(R.id.action_done);
        // The editor finishes only after its save completes, so this waits for isFinishing and
        // then checks the result code.
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; recycle returns the event to
        // the pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void crop(StickerEditorActivity editor, int actionId) {
        // Idling between choosing the shape and cropping lets the view switch take effect before
        // action_crop runs.
        editor.findViewById(actionId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(R.id.action_crop);
    }

    @Test
    public void editorLoadsAndCropsImage() throws Exception {
        // Same type and pack as an add-sticker launch, with no index extra.
        Intent intent = new Intent().putExtra("sticker.from", 4).putExtra("sticker_pack_id", "1");
        StickerEditorActivity editor = Robolectric.buildActivity(StickerEditorActivity.class, intent).setup().get();
        CropImageView cropView = editor.findViewById(R.id.cropViewTest);
        FreeHandCropView freeHand = editor.findViewById(R.id.freeHand);

        // With no image, every action but Load New Image and every menu item is refused
        assertNotNull(shadowOf(editor).getNextStartedActivityForResult());
        for (int id : new int[]{R.id.editActionSquareCrop, R.id.editActionCircleCrop, R.id.editActionFreeHand}) {
            editor.findViewById(id).performClick();
        }
        shadowOf(editor).clickMenuItem(R.id.action_crop);
        shadowOf(editor).clickMenuItem(R.id.action_done);
        // Five toasts: the three tool buttons plus the two menu items.
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals(editor.getString(R.string.image_not_loaded), ShadowToast.getTextOfLatestToast());
        assertNull(editor.getCroppedBitmap());
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        // Load New Image opens the chooser again, and the picked image reaches the cropper
        editor.findViewById(R.id.editActionLoadNewImage).performClick();
        pick(editor, Color.RED);
        assertEquals(200, editor.getCroppedBitmap().getWidth());
        // (100, 100) is the centre of the 200x200 picked image.
        assertEquals(Color.RED, cropView.getCroppedImage().getPixel(100, 100));

        // Rectangle crop: the frame is the whole bitmap
        crop(editor, R.id.editActionSquareCrop);
        assertEquals(CropImageView.CropShape.RECTANGLE, cropView.getCropShape());
        // A rectangle crop over the whole frame keeps the width at 200 and red in the corner.
        assertEquals(200, editor.getCroppedBitmap().getWidth());
        assertEquals(Color.RED, editor.getCroppedBitmap().getPixel(0, 0));

        // Free hand: a closed square outline from (60,60) to (10,10) cuts the image to its bounds
        editor.findViewById(R.id.editActionFreeHand).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, cropView.getVisibility());
        assertEquals(View.VISIBLE, freeHand.getVisibility());
        // Crop with no shape traced keeps the image as it is
        shadowOf(editor).clickMenuItem(R.id.action_crop);
        assertEquals(200, editor.getCroppedBitmap().getWidth());
        // The last corner repeats the first to close the outline. Each edge is split into 5 moves;
        // for example, (60,60) to (10,60) steps x through 50, 40, 30, 20, 10.
        int[][] corners = {{60, 60}, {10, 60}, {10, 10}, {60, 10}, {60, 60}};
        touch(freeHand, MotionEvent.ACTION_DOWN, 60, 60);
        for (int c = 1; c < corners.length; c++) {
            for (int s = 1; s <= 5; s++) {
                touch(freeHand, MotionEvent.ACTION_MOVE,
                        corners[c - 1][0] + (corners[c][0] - corners[c - 1][0]) * s / 5,
                        corners[c - 1][1] + (corners[c][1] - corners[c - 1][1]) * s / 5);
            }
        }
        touch(freeHand, MotionEvent.ACTION_UP, 60, 60);
        // Lifting the finger on the closed outline ends path drawing.
        assertFalse(freeHand.flgPathDraw);
        shadowOf(editor).clickMenuItem(R.id.action_crop);
        Bitmap cut = editor.getCroppedBitmap();
        // The traced square spans 10 to 60 on both axes, giving a 50x50 cut; (25, 25) lies inside
        // it and stays red.
        assertEquals(50, cut.getWidth());
        assertEquals(50, cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(25, 25));
        // Cropping clears the traced points, so the next outline starts empty.
        assertEquals(0, freeHand.getPoints().size());

        // Oval crop: the corners outside the oval become transparent
        crop(editor, R.id.editActionCircleCrop);
        assertEquals(CropImageView.CropShape.OVAL, cropView.getCropShape());
        assertEquals(View.VISIBLE, cropView.getVisibility());
        Bitmap oval = editor.getCroppedBitmap();
        assertEquals(50, oval.getWidth());
        // The corners (0,0) and (49,49) fall outside the inscribed oval and become fully
        // transparent, while the centre keeps red.
        assertEquals(0, Color.alpha(oval.getPixel(0, 0)));
        assertEquals(0, Color.alpha(oval.getPixel(49, 49)));
        assertEquals(Color.RED, oval.getPixel(25, 25));
    }
}

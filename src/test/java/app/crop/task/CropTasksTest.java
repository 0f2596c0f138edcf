/*
 * Robolectric tests with native graphics that run the crop tasks and CropBitmapUtils on real
 * bitmaps and files. halves paints a two-colour bitmap so that orientation, crops and flips can be
 * read back from pixel colours with color. write stores a bitmap as a file Uri, and run executes
 * an AsyncTask and then drains the main looper, so the task's delivery to the CropImageView has
 * happened before any assertion. shown reads the bitmap that the view displays.
 */
package app.crop.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTasksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A bitmap whose left half is red and right half blue. */
    static Bitmap halves(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The whole bitmap is filled blue first, then the left half is painted red over it.
        canvas.drawColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        return bitmap;
    }

    static String color(Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        // The loose thresholds tolerate JPEG loss and filtering; pixels near the colour boundary
        // come back as "mixed" and fail the assertions.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60 ? "red"
                : Color.blue(pixel) > 200 && Color.red(pixel) < 60 ? "blue" : "mixed";
    }

    Uri write(Bitmap bitmap, String name, Bitmap.CompressFormat format) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG loss small enough for color to still tell red from blue.
            bitmap.compress(format, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the task on its background thread, then its delivery on the main looper. */
    static <T> T run(AsyncTask<Void, Void, T> task) throws Exception {
        task.execute();
        // get blocks until the background work finishes or ten seconds pass.
        T result = task.get(10, TimeUnit.SECONDS);
        // The task delivers its result by posting to the main looper, which Robolectric does not
        // run until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    static Bitmap shown(CropImageView view) {
        // The cast assumes the view displays a BitmapDrawable, which holds after a successful load
        // or crop.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void loadShowsImageSampledToScreenAndUpright() throws Exception {
        // 800x200, red on the left; its EXIF says it must be turned a quarter clockwise
        Uri uri = write(halves(800, 200), "photo.jpg", Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(uri.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        CropImageView view = new CropImageView(context);

        // At sample 4, the 800x200 image decodes to 200x50, and the quarter turn makes it 50x200
        // with the red left half on top.
        BitmapLoadTask.LoadResult loaded = run(new BitmapLoadTask(view, uri));
        // the screen here is 320x470 at density 1: a quarter of 800 is the first width within it
        assertEquals(4, loaded.sampleSize);
        assertEquals(90, loaded.degreesRotated);
        Bitmap shown = shown(view);
        assertSame(loaded.bitmap, shown);
        assertEquals(50, shown.getWidth());
        assertEquals(200, shown.getHeight());
        assertEquals("red", color(shown, 25, 10));
        assertEquals("blue", color(shown, 25, 190));

        // The file does not exist, so opening it fails, and the task reports an error with no
        // bitmap.
        BitmapLoadTask.LoadResult missing = run(new BitmapLoadTask(view,
                Uri.fromFile(new File(context.getCacheDir(), "none.jpg"))));
        assertNotNull(missing.error);
        assertNull(missing.bitmap);
        // A failed load leaves the previously shown bitmap in place.
        assertSame(shown, shown(view));
    }

    @Test
    public void cropTaskCropsBitmapOrSavesCropToUri() throws Exception {
        CropImageView view = new CropImageView(context);
        // points span x 10..40 of a 40x20 bitmap; 1:1 trims that about its centre to x 15..35 (5 red
        // columns, 15 blue); turned a quarter clockwise red is on top, flipped upside down at the bottom
        CropImageTask.CropResult cropped = run(new CropImageTask(view, halves(40, 20),
                new float[]{10, 0, 40, 0, 40, 20, 10, 20}, 90, true, 1, 1, 0, 0, false, true,
                CropImageView.RequestSizeOptions.NONE, null, null, 0));
        Bitmap shown = shown(view);
        assertSame(cropped.bitmap, shown);
        assertEquals(20, shown.getWidth());
        assertEquals(20, shown.getHeight());
        assertEquals("blue", color(shown, 10, 2));
        assertEquals("red", color(shown, 10, 17));

        // points in a 40x20 view of an 80x40 PNG take its blue half; for 8x8 it is decoded at a
        // quarter, cropped to 10x10, resized to exactly 8x8 and written to the save Uri as PNG
        Uri source = write(halves(80, 40), "source.png", Bitmap.CompressFormat.PNG);
        Uri saveUri = Uri.parse("content://crops/crop.png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(context.getContentResolver()).registerOutputStream(saveUri, out);
        // In the 80x40 image, the area spans 40x40. The sample goes 1, 2, 4, stopping because 40/8
        // = 5 is less than 8, and the 20x10 decode scales the points by 0.5 to x 10..20 and y
        // 0..10.
        CropImageTask.CropResult saved = run(new CropImageTask(view, source,
                new float[]{20, 0, 40, 0, 40, 20, 20, 20}, 0, 40, 20, false, 0, 0, 8, 8, false, false,
                CropImageView.RequestSizeOptions.RESIZE_EXACT, saveUri, Bitmap.CompressFormat.PNG, 100));
        assertEquals(saveUri, saved.uri);
        // When writing to a Uri, the result carries the Uri and no bitmap.
        assertNull(saved.bitmap);
        assertEquals(4, saved.sampleSize);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap written = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size(), options);
        // The written bytes are decoded again to check both the format and the RESIZE_EXACT size.
        assertEquals("image/png", options.outMimeType);
        assertEquals(8, written.getWidth());
        assertEquals(8, written.getHeight());
        assertEquals("blue", color(written, 0, 0));
        assertEquals("blue", color(written, 7, 7));

        // a crop off the image is an error; the view keeps what it shows
        CropImageTask.CropResult failed = run(new CropImageTask(view, halves(40, 20),
                new float[]{50, 0, 60, 10}, 0, false, 0, 0, 0, 0, false, false,
                CropImageView.RequestSizeOptions.NONE, null, null, 0));
        assertTrue(failed.error instanceof IllegalArgumentException);
        assertSame(shown, shown(view));
    }

    @Test
    public void resizeFollowsItsOptions() {
        Bitmap wide = halves(40, 20);
        // The scale is min(100/40, 100/20) = 2.5, giving 100x50.
        Bitmap fit = CropBitmapUtils.resizeBitmap(wide, 100, 100, CropImageView.RequestSizeOptions.RESIZE_FIT);
        assertEquals(100, fit.getWidth());
        assertEquals(50, fit.getHeight());
        // The scale is min(10/40, 10/20) = 0.25, giving 10x5.
        Bitmap inside = CropBitmapUtils.resizeBitmap(wide, 10, 10, CropImageView.RequestSizeOptions.RESIZE_INSIDE);
        assertEquals(10, inside.getWidth());
        assertEquals(5, inside.getHeight());
        // RESIZE_INSIDE with a scale of 2.5 would enlarge the bitmap, so it returns the same
        // object; NONE always does.
        assertSame(wide, CropBitmapUtils.resizeBitmap(wide, 100, 100, CropImageView.RequestSizeOptions.RESIZE_INSIDE));
        assertSame(wide, CropBitmapUtils.resizeBitmap(wide, 10, 10, CropImageView.RequestSizeOptions.NONE));
    }
}

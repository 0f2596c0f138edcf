/*
 * Loads an image from a URI off the main thread, decoding it at a reduced sample size bounded by
 * the screen size and then rotating it by its stored orientation, and hands the result to the crop
 * view. The constructor captures the view's context and derives the requested size. doInBackground
 * calls CropBitmapUtils.decodeSampledBitmap and then orientBitmap, checking cancellation before
 * each. onPostExecute delivers the LoadResult to the view if the view is still alive and the task
 * was not cancelled; otherwise it recycles the bitmap. Failures come back as a LoadResult carrying
 * the exception rather than being thrown.
 */
package app.crop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.lang.ref.WeakReference;

/** An async task to load a bitmap to crop. */
public final class BitmapLoadTask extends AsyncTask<Void, Void, BitmapLoadTask.LoadResult> {
    /**
     * Taken from the view at construction so the background decode never needs to touch the view
     * itself.
     */
    public final Context context;

    /**
     * Weak so a pending task does not keep the view alive; onPostExecute handles the reference
     * having been cleared.
     */
    public final WeakReference<CropImageView> viewRef;

    public final Uri uri;

    public final int reqWidth;

    public final int reqHeight;

    public BitmapLoadTask(CropImageView view, Uri uri) {
        super();

        this.uri = uri;
        this.viewRef = new WeakReference<>(view);
        this.context = view.getContext();

        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Divides screen pixels by density when density is above 1. For example, density 2.0 on a
        // 1080x1920 screen gives reqWidth 540 and reqHeight 960, while density 1 or lower keeps
        // the full pixel size.
        double densityAdj = metrics.density > 1 ? 1 / metrics.density : 1;

        this.reqWidth = (int) (densityAdj * metrics.widthPixels);
        this.reqHeight = (int) (densityAdj * metrics.heightPixels);
    }

    @Override
    public BitmapLoadTask.LoadResult doInBackground(Void... params) {
        try {
            // Cancellation is checked before decoding and again before rotating, so a cancelled
            // task skips the remaining work and falls through to return null.
            if (!isCancelled()) {

                CropBitmapUtils.SampledBitmap decodeResult =
                        CropBitmapUtils.decodeSampledBitmap(context, uri, reqWidth, reqHeight);

                if (!isCancelled()) {

                    CropBitmapUtils.RotatedBitmap orientationResult =
                            CropBitmapUtils.orientBitmap(decodeResult.bitmap, context, uri);

                    return new BitmapLoadTask.LoadResult(uri,
                            orientationResult.bitmap,
                            decodeResult.sampleSize,
                            orientationResult.degrees);
                }
            }
        } catch (Exception e) {
            // Any decode or rotation failure becomes the error form of LoadResult, so the view
            // learns of it through the same completion callback.
            return new BitmapLoadTask.LoadResult(uri, e);
        }

        // Reached only when the task was cancelled; onPostExecute ignores a null result.
        return null;
    }

    @Override
    public void onPostExecute(BitmapLoadTask.LoadResult result) {
        if (result != null) {
            boolean completeCalled = false;
            if (!isCancelled()) {
                CropImageView cropImageView = viewRef.get();
                if (cropImageView != null) {
                    completeCalled = true;
                    cropImageView.onSetImageUriAsyncComplete(result);
                }
            }
            // When the result was not handed to the view, because of cancellation or a collected
            // view, nothing else references the bitmap.
            if (!completeCalled && result.bitmap != null) {
                // fast release of unused bitmap
                result.bitmap.recycle();
            }
        }
    }

    /** The result of the async bitmap loading. */
    public static final class LoadResult {

        /** The URI that was used to load the image from. */
        public final Uri uri;
        /** The loaded bitmap. */
        public final Bitmap bitmap;
        /** The image loading error. */
        public final Exception error;
        /** The sample size used to load the given bitmap. */
        public final int sampleSize;
        /** The degrees the image was rotated after loading. */
        public final int degreesRotated;

        /**
         * Success form: error stays null.
         */
        public LoadResult(
                Uri uri,
                Bitmap bitmap,
                int sampleSize,
                int degreesRotated) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.error = null;
            this.sampleSize = sampleSize;
            this.degreesRotated = degreesRotated;
        }

        /**
         * Failure form: no bitmap, with sample size and rotation both 0.
         */
        public LoadResult(Uri uri, Exception error) {
            this.uri = uri;
            this.bitmap = null;
            this.sampleSize = 0;
            this.degreesRotated = 0;
            this.error = error;
        }
    }
}

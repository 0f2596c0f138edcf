/*
 * Crops an image in the background, either from a bitmap already in memory or by reading it again
 * from a URI, then resizes it and optionally writes it to a save URI before reporting back to the
 * crop view. Each constructor picks one source: the bitmap constructor sets uri to null, and the
 * URI constructor sets bitmap to null and stores the original image dimensions. doInBackground
 * branches on whichever source is present. Output size, aspect ratio, flips and compression
 * settings travel as final fields. onPostExecute delivers the CropResult to the view if it still
 * exists and the task was not cancelled, and otherwise recycles any bitmap it carries.
 */
package app.crop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.lang.ref.WeakReference;

/** An async task to crop an image. */
public final class CropImageTask extends AsyncTask<Void, Void, CropImageTask.CropResult> {
    public final Context context;

    public final WeakReference<CropImageView> viewRef;

    public final Bitmap bitmap;

    public final Uri uri;

    public final float[] cropPoints;

    /**
     * Rotation in degrees, passed unchanged to whichever crop method runs.
     */
    public final int rotation;

    /**
     * outWidth and outHeight receive the constructors' reqWidth and reqHeight arguments. They are
     * the target size for resizeBitmap and are also passed to cropImageFromUri.
     */
    public final int outWidth;

    public final int outHeight;

    /**
     * In the URI constructor these hold the original image width and height. The bitmap
     * constructor sets them to 0, and only the URI path reads them.
     */
    public final int reqWidth;

    public final int reqHeight;

    public final CropImageView.RequestSizeOptions requestSizeOptions;

    public final boolean fixAspectRatio;

    public final int aspectX;

    public final int aspectY;

    /**
     * When non-null, the cropped image is written here, and the result carries this URI instead of
     * a bitmap.
     */
    public final Uri saveUri;

    public final Bitmap.CompressFormat saveCompressFormat;

    public final int saveCompressQuality;

    public final boolean flipHorizontally;

    public final boolean flipVertically;

    public CropImageTask(
            CropImageView view,
            Bitmap bitmap,
            float[] cropPoints,
            int degreesRotated,
            boolean fixAspectRatio,
            int aspectRatioX,
            int aspectRatioY,
            int reqWidth,
            int reqHeight,
            boolean flipHorizontally,
            boolean flipVertically,
            CropImageView.RequestSizeOptions options,
            Uri saveUri,
            Bitmap.CompressFormat saveCompressFormat,
            int saveCompressQuality) {

        this.viewRef = new WeakReference<>(view);
        this.context = view.getContext();
        this.bitmap = bitmap;
        this.cropPoints = cropPoints;
        this.uri = null;
        this.rotation = degreesRotated;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectX = aspectRatioX;
        this.aspectY = aspectRatioY;
        this.outWidth = reqWidth;
        this.outHeight = reqHeight;
        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;
        this.requestSizeOptions = options;
        this.saveUri = saveUri;
        this.saveCompressFormat = saveCompressFormat;
        this.saveCompressQuality = saveCompressQuality;
        // Zero is harmless because only the URI branch of doInBackground reads these fields.
        this.reqWidth = 0;
        this.reqHeight = 0;
    }

    public CropImageTask(
            CropImageView view,
            Uri uri,
            float[] cropPoints,
            int rotation,
            int orgWidth,
            int orgHeight,
            boolean fixAspectRatio,
            int aspectRatioX,
            int aspectRatioY,
            int reqWidth,
            int reqHeight,
            boolean flipHorizontally,
            boolean flipVertically,
            CropImageView.RequestSizeOptions options,
            Uri saveUri,
            Bitmap.CompressFormat saveCompressFormat,
            int saveCompressQuality) {

        this.viewRef = new WeakReference<>(view);
        this.context = view.getContext();
        this.bitmap = null;
        this.uri = uri;
        this.cropPoints = cropPoints;
        this.rotation = rotation;
        this.reqWidth = orgWidth;
        this.reqHeight = orgHeight;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectX = aspectRatioX;
        this.aspectY = aspectRatioY;
        this.outWidth = reqWidth;
        this.outHeight = reqHeight;
        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;
        this.requestSizeOptions = options;
        this.saveUri = saveUri;
        this.saveCompressFormat = saveCompressFormat;
        this.saveCompressQuality = saveCompressQuality;
    }

    public CropResult doInBackground(Void... params) {
        try {
            if (!isCancelled()) {

                CropBitmapUtils.SampledBitmap imageResult = null;

                // The URI is checked first. The bitmap branch runs only when uri is null, which
                // the bitmap constructor guarantees.
                if (this.uri != null) {
                    imageResult = CropBitmapUtils.cropImageFromUri(context, uri, cropPoints, rotation, reqWidth, reqHeight, fixAspectRatio, aspectX, aspectY, outWidth, outHeight, flipHorizontally, flipVertically);
                } else if (bitmap != null) {
                    imageResult = CropBitmapUtils.cropBitmap(bitmap, cropPoints, rotation, fixAspectRatio, aspectX, aspectY, flipHorizontally, flipVertically);
                } else {
                    // if no source Bitmap or Uri was provided, there is nothing to do
                    return new CropResult((Bitmap) null, 1);
                }

                // Both sources go through the same resize step, with requestSizeOptions deciding
                // how outWidth and outHeight are applied.
                Bitmap resizedBitmap = CropBitmapUtils.resizeBitmap(imageResult.bitmap, outWidth, outHeight, this.requestSizeOptions);

                if (saveUri == null) {
                    // no save Uri, just return the cropped bitmap
                    return new CropResult(resizedBitmap, imageResult.sampleSize);
                } else {
                    // save the cropped bitmap and return the Uri to it
                    CropBitmapUtils.writeBitmapToUri(context, resizedBitmap, saveUri, saveCompressFormat, saveCompressQuality);
                    // Once the bitmap has been written it is not returned, so its memory is
                    // released here and the result carries only the save URI.
                    resizedBitmap.recycle();
                    return new CropResult(saveUri, imageResult.sampleSize);
                }
            }
        } catch (Exception e) {
            // Failures in cropping, resizing or writing all become an error result with sample
            // size 1, reported through the same view callback.
            return new CropResult(e, saveUri != null);
        }

        // Reached only when the task was cancelled before starting; onPostExecute ignores null.
        return null;
    }

    @Override
    public void onPostExecute(CropResult result) {
        if (result != null) {
            boolean completeCalled = false;
            if (!isCancelled()) {
                CropImageView cropImageView = viewRef.get();
                if (cropImageView != null) {
                    completeCalled = true;
                    cropImageView.onImageCroppingAsyncComplete(result);
                }
            }
            // Only bitmap results carry a bitmap (URI and error results have none), and it is
            // recycled only when no view received it.
            if (!completeCalled && result.bitmap != null) {
                // fast release of unused bitmap
                result.bitmap.recycle();
            }
        }
    }

    /** The result of the async cropping. */
    public static final class CropResult {

        /** The cropped bitmap. */
        public final Bitmap bitmap;
        /** The saved cropped bitmap uri if was asked to save, otherwise null. */
        public final Uri uri;
        /** The error that occurred during async bitmap cropping. */
        public final Exception error;
        /** Sample size used creating the crop bitmap to lower its size. */
        public final int sampleSize;

        /** Successful result */
        public CropResult(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.uri = null;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        /** Successful result */
        public CropResult(Uri uri, int sampleSize) {
            this.bitmap = null;
            this.uri = uri;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        /** Failed result */
        public CropResult(Exception error, boolean isSave) {
            // Error results report sample size 1, the same value the empty-source result uses.
            this.bitmap = null;
            this.uri = null;
            this.error = error;
            this.sampleSize = 1;
        }
    }
}

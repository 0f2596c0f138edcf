/*
 * Decodes images from a Uri, turns them upright, crops, resizes and writes them back out, all
 * through static helpers. decodeBounds reads only the size and a power-of-two sample size is
 * chosen from it. decode then reads the pixels, and orientBitmap rotates them by the EXIF tag.
 * cropRect turns the crop points into a clamped Rect, optionally trimmed to an aspect ratio, which
 * cropBitmap cuts out while applying rotation and flips. cropImageFromUri chains these for a Uri,
 * scaling the points from the caller's coordinates to the decoded size. When orientBitmap rotates,
 * it recycles the bitmap it was given, so callers must keep only the returned one.
 */
package app.crop.task;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Decodes, orients, crops, resizes and saves bitmaps for the crop tasks. */
public final class CropBitmapUtils {

    private CropBitmapUtils() {
    }

    /** A decoded bitmap and the sample size it was decoded with. */
    public static final class SampledBitmap {
        public final Bitmap bitmap;
        /**
         * 1 means full resolution; 4 means each side was read at a quarter of its size. cropBitmap
         * always reports 1 because it does no resampling.
         */
        public final int sampleSize;

        public SampledBitmap(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }

    /** A bitmap and the degrees it was rotated by. */
    public static final class RotatedBitmap {
        public final Bitmap bitmap;
        /**
         * Always 0, 90, 180 or 270 when produced by orientBitmap.
         */
        public final int degrees;

        public RotatedBitmap(Bitmap bitmap, int degrees) {
            this.bitmap = bitmap;
            this.degrees = degrees;
        }
    }

    /**
     * Decodes the image at the Uri with the smallest power-of-two sample size that makes it no
     * larger than reqWidth x reqHeight (a size of 0 or less is not limited).
     */
    public static SampledBitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        // decodeBounds throws for an unreadable Uri or a non-image, so the loop below only ever
        // sees positive sizes.
        BitmapFactory.Options bounds = decodeBounds(context, uri);
        int sampleSize = 1;
        // Integer division; for example, an 800-wide image with reqWidth 320 tries 800 and then
        // 400, both too wide, and stops at 4 because 200 fits. Here the result is at most the
        // requested size, unlike the choice in cropImageFromUri.
        while ((reqWidth > 0 && bounds.outWidth / sampleSize > reqWidth)
                || (reqHeight > 0 && bounds.outHeight / sampleSize > reqHeight)) {
            sampleSize *= 2;
        }
        // decode opens a fresh stream, because the bounds stream has already been closed.
        return new SampledBitmap(decode(context, uri, sampleSize), sampleSize);
    }

    /**
     * Rotates the bitmap upright by the EXIF orientation of the image at the Uri. An unreadable
     * or absent orientation leaves the bitmap as it is, with 0 degrees.
     */
    public static RotatedBitmap orientBitmap(Bitmap bitmap, Context context, Uri uri) {
        int degrees = 0;
        // A separate stream is opened just for the EXIF data; try-with-resources closes it even
        // when reading fails.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                // A missing tag reads as ORIENTATION_NORMAL. Flip and transpose values match none
                // of the branches, so they also leave 0 degrees.
                int orientation = new ExifInterface(in).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    degrees = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    degrees = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degrees = 270;
                }
            }
        } catch (IOException e) {
            // An unreadable EXIF block is treated like an upright image rather than failing the
            // load.
            degrees = 0;
        }
        if (degrees == 0) {
            return new RotatedBitmap(bitmap, 0);
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // For 90 or 270 degrees, createBitmap swaps the sides, so a 200x50 bitmap becomes 50x200.
        // Passing true turns on filtering for the resampled pixels.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return its source unchanged, and recycling it then would destroy the
        // result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return new RotatedBitmap(rotated, degrees);
    }

    /**
     * Crops the bitmap to the bounding rectangle of the points (x, y pairs; null covers the whole
     * bitmap), trimmed to aspectX:aspectY when fixAspectRatio, then rotates and flips the result.
     * The result is always a new bitmap.
     */
    public static SampledBitmap cropBitmap(Bitmap bitmap, float[] points, int degreesRotated,
                                           boolean fixAspectRatio, int aspectX, int aspectY,
                                           boolean flipHorizontally, boolean flipVertically) {
        // Throws IllegalArgumentException before any bitmap is made when the area lies off the
        // bitmap.
        Rect rect = cropRect(points, bitmap.getWidth(), bitmap.getHeight(), fixAspectRatio, aspectX, aspectY);
        Matrix matrix = new Matrix();
        matrix.setRotate(degreesRotated);
        // postScale applies the flips after the rotation, so they act on the rotated picture.
        // createBitmap shifts the transformed area back to positive coordinates, so a negative
        // scale does not push it out of the result.
        matrix.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        // For example, a 40x20 bitmap with points spanning x 10..40 and a 1:1 ratio gives rect
        // 15..35 by 0..20, which the 90-degree turn keeps 20x20.
        Bitmap result = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), matrix, true);
        if (result == bitmap) {
            // createBitmap hands back the source itself for an untransformed full-size crop
            result = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        }
        return new SampledBitmap(result, 1);
    }

    /**
     * Crops the image at the Uri. The points are in orgWidth x orgHeight coordinates (0 means the
     * image's own size). When reqWidth and reqHeight are set, the image is decoded with the largest
     * power-of-two sample size that keeps the cropped area at least that large.
     */
    public static SampledBitmap cropImageFromUri(Context context, Uri uri, float[] points, int degreesRotated,
                                                 int orgWidth, int orgHeight, boolean fixAspectRatio,
                                                 int aspectX, int aspectY, int reqWidth, int reqHeight,
                                                 boolean flipHorizontally, boolean flipVertically) {
        BitmapFactory.Options bounds = decodeBounds(context, uri);
        int fullWidth = bounds.outWidth;
        int fullHeight = bounds.outHeight;
        // An org size of 0 means the points are already in full-image pixels.
        float fromWidth = orgWidth > 0 ? orgWidth : fullWidth;
        float fromHeight = orgHeight > 0 ? orgHeight : fullHeight;

        int sampleSize = 1;
        // With either required size unset, the image is decoded at full size.
        if (reqWidth > 0 && reqHeight > 0) {
            // The sample size is judged on the untrimmed bounding box, before any aspect-ratio
            // trim.
            Rect area = cropRect(points, (int) fromWidth, (int) fromHeight, false, 0, 0);
            // This converts the area to full-image pixels: a 20-wide area in a 40-wide view of an
            // 80-wide image is 40 pixels.
            float cropWidth = area.width() * fullWidth / fromWidth;
            float cropHeight = area.height() * fullHeight / fromHeight;
            // This takes the largest sample that keeps both sides at or above the request. A 40x40
            // area with a request of 8x8 goes to 2 (20 fits), then 4 (10 fits), and stops because
            // 5 is less than 8.
            while (cropWidth / (sampleSize * 2) >= reqWidth && cropHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }

        Bitmap decoded = decode(context, uri, sampleSize);
        float[] scaled = null;
        if (points != null) {
            scaled = new float[points.length];
            for (int i = 0; i + 1 < points.length; i += 2) {
                // Scaling by the decoded bitmap's actual size, not fullWidth / sampleSize, absorbs
                // any rounding the decoder did. An odd trailing value is left at 0 and ignored by
                // cropRect.
                scaled[i] = points[i] * decoded.getWidth() / fromWidth;
                scaled[i + 1] = points[i + 1] * decoded.getHeight() / fromHeight;
            }
        }
        // cropBitmap never returns the decoded bitmap itself, so recycling it afterwards cannot
        // destroy the crop.
        SampledBitmap cropped = cropBitmap(decoded, scaled, degreesRotated, fixAspectRatio, aspectX, aspectY,
                flipHorizontally, flipVertically);
        decoded.recycle();
        // Reports the sample size actually used for decoding, instead of cropBitmap's 1.
        return new SampledBitmap(cropped.bitmap, sampleSize);
    }

    /**
     * Scales the bitmap to reqWidth x reqHeight: RESIZE_EXACT to that size, RESIZE_FIT to fit
     * inside it keeping the aspect ratio, RESIZE_INSIDE likewise but only ever shrinking. Other
     * options, or a size of 0 or less, return the bitmap unchanged.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int reqWidth, int reqHeight, CropImageView.RequestSizeOptions options) {
        if (bitmap == null || reqWidth <= 0 || reqHeight <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth;
        int newHeight;
        if (options == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
            newWidth = reqWidth;
            newHeight = reqHeight;
        } else if (options == CropImageView.RequestSizeOptions.RESIZE_FIT || options == CropImageView.RequestSizeOptions.RESIZE_INSIDE) {
            // The smaller ratio makes both sides fit: 40x20 into 100x100 takes min(2.5, 5) = 2.5
            // and gives 100x50.
            float scale = Math.min((float) reqWidth / width, (float) reqHeight / height);
            // A scale of 1 or more means the bitmap already fits, so RESIZE_INSIDE hands back the
            // same object.
            if (options == CropImageView.RequestSizeOptions.RESIZE_INSIDE && scale >= 1) {
                return bitmap;
            }
            // Math.max keeps at least one pixel on a side that very thin bitmaps would round down
            // to 0.
            newWidth = Math.max(1, Math.round(width * scale));
            newHeight = Math.max(1, Math.round(height * scale));
        } else {
            return bitmap;
        }
        // Callers may therefore get back the very same object and must not recycle the input
        // without checking.
        if (newWidth == width && newHeight == height) {
            return bitmap;
        }
        // The new bitmap does not replace the input, which the caller still owns.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /** Compresses the bitmap into the Uri and closes the stream. */
    public static void writeBitmapToUri(Context context, Bitmap bitmap, Uri uri,
                                        Bitmap.CompressFormat format, int quality) throws FileNotFoundException {
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        // openOutputStream can return null, which is reported like a missing file so callers
        // handle one exception type.
        if (out == null) {
            throw new FileNotFoundException("Cannot write to " + uri);
        }
        try {
            // A false return from compress means nothing usable was written. The finally block
            // still closes the stream before the exception propagates.
            if (!bitmap.compress(format, quality, out)) {
                throw new RuntimeException("Failed to compress the bitmap into " + uri);
            }
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
                // nothing more can be done with a stream that fails to close
            }
        }
    }

    /** Reads only the image's size; throws when the Uri cannot be read or is not an image. */
    private static BitmapFactory.Options decodeBounds(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context.getContentResolver(), uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new RuntimeException("Failed to read the image at " + uri, e);
        }
        // BitmapFactory leaves the sizes at -1 when the data is not a decodable image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new RuntimeException("Failed to decode the size of the image at " + uri);
        }
        return options;
    }

    private static Bitmap decode(Context context, Uri uri, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory treats inSampleSize as a power of two, so the doubling loops above already
        // give it values it uses as they are.
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = open(context.getContentResolver(), uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new RuntimeException("Failed to read the image at " + uri, e);
        }
        // decodeStream returns null rather than throwing for data it cannot decode.
        if (bitmap == null) {
            throw new RuntimeException("Failed to decode the image at " + uri);
        }
        return bitmap;
    }

    private static InputStream open(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        return in;
    }

    /**
     * The bounding rectangle of the points, clamped to width x height and, when fixAspectRatio,
     * trimmed about its centre to aspectX:aspectY. Throws when nothing of it lies on the image.
     */
    private static Rect cropRect(float[] points, int width, int height,
                                 boolean fixAspectRatio, int aspectX, int aspectY) {
        // The whole bitmap is used when points is null or holds fewer than one x, y pair.
        Rect rect = new Rect(0, 0, width, height);
        if (points != null && points.length >= 2) {
            float left = Float.MAX_VALUE;
            float top = Float.MAX_VALUE;
            float right = -Float.MAX_VALUE;
            float bottom = -Float.MAX_VALUE;
            for (int i = 0; i + 1 < points.length; i += 2) {
                left = Math.min(left, points[i]);
                right = Math.max(right, points[i]);
                top = Math.min(top, points[i + 1]);
                bottom = Math.max(bottom, points[i + 1]);
            }
            // Floor and ceil make the rect cover fractional points completely. Points entirely off
            // the bitmap can clamp left past right, which the final check rejects.
            rect.set(Math.max(0, (int) Math.floor(left)), Math.max(0, (int) Math.floor(top)),
                    Math.min(width, (int) Math.ceil(right)), Math.min(height, (int) Math.ceil(bottom)));
        }
        if (fixAspectRatio && aspectX > 0 && aspectY > 0 && !rect.isEmpty()) {
            int w = rect.width();
            int h = rect.height();
            // Cross-multiplying in long compares the ratios without overflow or division. For
            // example, 30x20 against 1:1 is wider (30 > 20), so the width is cut to 20.
            if ((long) w * aspectY > (long) h * aspectX) {
                int newWidth = Math.max(1, Math.round((float) h * aspectX / aspectY));
                // Half the excess comes off the left and the rest off the right; with an excess of
                // 5, the left moves 2 and the right loses 3.
                rect.left += (w - newWidth) / 2;
                rect.right = rect.left + newWidth;
            } else {
                int newHeight = Math.max(1, Math.round((float) w * aspectY / aspectX));
                rect.top += (h - newHeight) / 2;
                rect.bottom = rect.top + newHeight;
            }
        }
        // This catches points that lie entirely off the image, such as x 50..60 on a 40-wide
        // bitmap, which clamp to left 50 and right 40.
        if (rect.width() <= 0 || rect.height() <= 0) {
            throw new IllegalArgumentException("The crop area lies outside the image");
        }
        return rect;
    }
}

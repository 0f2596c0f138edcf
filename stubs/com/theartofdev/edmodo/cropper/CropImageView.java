// Stand-in for the image cropper library, which no registry here serves. It holds only the
// members this app calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.crop.task.BitmapLoadTask;
import app.crop.task.CropImageTask;

/**
 * Shows a bitmap under a crop frame. The frame is a rectangle in bitmap coordinates; it covers
 * the whole bitmap each time a bitmap is set, and {@link #getCroppedImage()} copies its pixels.
 */
public class CropImageView extends ImageView {

    /** The shape drawn for the crop frame. The cropped image itself is always rectangular. */
    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    /** How a cropped image is sized to a requested width and height. */
    public enum RequestSizeOptions {
        NONE,
        SAMPLING,
        RESIZE_INSIDE,
        RESIZE_FIT,
        RESIZE_EXACT
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap bitmap;

    /** The crop frame in bitmap coordinates; null while no bitmap is shown. */
    private Rect cropRect;

    private CropShape cropShape = CropShape.RECTANGLE;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.cropRect = bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        super.setImageBitmap(bitmap);
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    /** Returns a new bitmap of the pixels under the crop frame, or null when nothing is shown. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect == null || cropRect.isEmpty()) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top,
                cropRect.width(), cropRect.height());
        if (cropped == bitmap) {
            // createBitmap hands back the source itself for a full-size crop
            Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
            cropped = bitmap.copy(config, true);
        }
        return cropped;
    }

    /** Takes a loaded image: shows its bitmap, or keeps the current image when loading failed. */
    public void onSetImageUriAsyncComplete(BitmapLoadTask.LoadResult result) {
        if (result.error == null && result.bitmap != null) {
            setImageBitmap(result.bitmap);
        }
    }

    /** Takes a crop: shows the cropped bitmap; a crop saved to a Uri leaves the view as it is. */
    public void onImageCroppingAsyncComplete(CropImageTask.CropResult result) {
        if (result.error == null && result.bitmap != null) {
            setImageBitmap(result.bitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || cropRect == null) {
            return;
        }
        // Maps the frame from bitmap to view coordinates the same way the image is drawn
        RectF frame = new RectF(cropRect);
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(frame, framePaint);
        } else {
            canvas.drawRect(frame, framePaint);
        }
    }
}

package app.pack.constants;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.sticker.ui.ViewIds;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.misanix.whatsapp.sticker.maker.activities.StickerEditorActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Glide target that hands the loaded bitmap to both the crop view and the editor.
 */
public final class BitmapTarget extends CustomTarget<Bitmap> {
    public final StickerEditorActivity activity;

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // This cast throws ClassCastException if the resource is not a Bitmap. A null resource
        // throws before the crop view is touched.
        Bitmap bitmap = (Bitmap) resource;
        if (bitmap == null) {
            Intrinsics.checkNotNullParameter(bitmap, "resource");
            throw null;
        }
        // Show the loaded bitmap in the crop view and hand it to the editor
        ((CropImageView) this.activity.findViewById(ViewIds.cropViewTest)).setImageBitmap(bitmap);
        this.activity.setCroppedBitmap(bitmap);
    }

    public BitmapTarget(StickerEditorActivity activity2) {
        this.activity = activity2;
    }
}

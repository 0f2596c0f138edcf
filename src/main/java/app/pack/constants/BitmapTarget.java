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
        // A null resource throws before the crop view is touched.
        if (resource == null) {
            Intrinsics.checkNotNullParameter(resource, "resource");
            throw null;
        }
        // Show the loaded bitmap in the crop view and hand it to the editor
        ((CropImageView) this.activity.findViewById(ViewIds.cropViewTest)).setImageBitmap(resource);
        this.activity.setCroppedBitmap(resource);
    }

    public BitmapTarget(StickerEditorActivity activity) {
        this.activity = activity;
    }
}

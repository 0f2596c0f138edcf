package app.pack.constants;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.sticker.ui.ViewIds;

import com.bumptech.glide.request.transition.Transition;
import com.misanix.whatsapp.sticker.maker.activities.StickerEditorActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Glide target that hands the loaded bitmap to both the crop view and the editor.
 */
public final class BitmapTarget extends c.b.a.g.a.c_2 {
    public final StickerEditorActivity activity;

    @Override
    public void c(Drawable placeholder) {
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // This cast throws ClassCastException if the resource is not a Bitmap. A null resource
        // throws before the crop view is touched.
        Bitmap bitmap = (Bitmap) resource;
        if (bitmap == null) {
            Intrinsics.a("resource");
            throw null;
        }
        // Show the loaded bitmap in the crop view and hand it to the editor
        ((CropImageView) this.activity.findCachedView(ViewIds.cropViewTest)).setImageBitmap(bitmap);
        StickerEditorActivity.setCroppedBitmap(this.activity, bitmap);
    }

    public BitmapTarget(StickerEditorActivity activity2) {
        this.activity = activity2;
    }
}

package app.pack.constants;

import android.util.Log;

import com.misanix.whatsapp.sticker.maker.activities.StickerEditorActivity;

import h.a.a.j;
import h.a.a.k;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards picked image files to the editor activity. Both callbacks throw on a null argument
 * before doing anything else.
 */
public final class ImagePickCallback extends h.a.a.b_2 {
    public final StickerEditorActivity activity;

    /**
     * source is only null-checked and never read. An empty array still reaches loadPickedImages
     * and logs a count of 0.
     */
    @Override
    public void a(j[] imageFiles, k source) {
        if (imageFiles == null) {
            Intrinsics.a("imageFiles");
            throw null;
        } else if (source != null) {
            Log.d("EditorDebug", "media files reached " + imageFiles.length);
            StickerEditorActivity.loadPickedImages(this.activity, imageFiles);
        } else {
            Intrinsics.a("source");
            throw null;
        }
    }

    /**
     * Errors are only printed; the activity is never told about them.
     */
    public void a(Throwable throwable, k source) {
        if (throwable == null) {
            Intrinsics.a("error");
            throw null;
        } else if (source != null) {
            throwable.printStackTrace();
        } else {
            Intrinsics.a("source");
            throw null;
        }
    }

    public ImagePickCallback(StickerEditorActivity activity2) {
        this.activity = activity2;
    }
}

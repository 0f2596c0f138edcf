/*
 * Receives easyphotopicker results for the StickerEditorActivity. Picked files are logged by count
 * and passed straight to the activity's loadPickedImage, while a pick error only prints its stack
 * trace and tells the activity nothing. Both callbacks throw on a null first argument or a null
 * source.
 */
package app.pack.constants;

import android.util.Log;

import com.misanix.whatsapp.sticker.maker.activities.StickerEditorActivity;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import kotlin.jvm.internal.Intrinsics;

public final class ImagePickCallback extends DefaultCallback {
    public final StickerEditorActivity activity;

    /**
     * source is only null-checked and never read. An empty array still reaches loadPickedImage
     * and logs a count of 0.
     */
    @Override
    public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
        if (imageFiles == null) {
            Intrinsics.checkNotNullParameter(imageFiles, "imageFiles");
            throw null;
        } else if (source != null) {
            // The count in this log is the raw array length, taken before the activity sees the
            // files.
            Log.d("EditorDebug", "media files reached " + imageFiles.length);
            this.activity.loadPickedImage(imageFiles);
        } else {
            Intrinsics.checkNotNullParameter(source, "source");
            throw null;
        }
    }

    public void onImagePickerError(Throwable throwable, MediaSource source) {
        if (throwable == null) {
            // The error is reported under the name "error", not "throwable".
            Intrinsics.checkNotNullParameter(throwable, "error");
            throw null;
        } else if (source != null) {
            throwable.printStackTrace();
        } else {
            Intrinsics.checkNotNullParameter(source, "source");
            throw null;
        }
    }

    public ImagePickCallback(StickerEditorActivity activity) {
        this.activity = activity;
    }
}

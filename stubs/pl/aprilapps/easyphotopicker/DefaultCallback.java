// Stand-in for the EasyImage picker library, which no registry here serves.
package pl.aprilapps.easyphotopicker;

/** Receives the outcome of {@link EasyImage#handleActivityResult}. */
public abstract class DefaultCallback {

    public abstract void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

    /** Called when a picked image could not be copied. Does nothing unless overridden. */
    public void onImagePickerError(Throwable error, MediaSource source) {
    }
}

// Stand-in for the EasyImage picker library, which no registry here serves.
package pl.aprilapps.easyphotopicker;

import android.net.Uri;

import java.io.File;

/** A picked image: the Uri it was picked from and the local file it was copied to. */
public final class MediaFile {
    private final Uri uri;
    private final File file;

    public MediaFile(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    public Uri getUri() {
        return uri;
    }

    public File getFile() {
        return file;
    }
}

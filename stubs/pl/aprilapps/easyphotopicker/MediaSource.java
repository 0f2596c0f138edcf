// Stand-in for the EasyImage picker library, which no registry here serves.
package pl.aprilapps.easyphotopicker;

/** Where a picked image came from. */
public enum MediaSource {
    GALLERY,
    CAMERA_IMAGE
}

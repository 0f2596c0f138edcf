// Stand-in for the EasyImage picker library, which no registry here serves.
package pl.aprilapps.easyphotopicker;

/** Which sources the chooser offers. */
public enum ChooserType {
    GALLERY,
    CAMERA_AND_GALLERY
}

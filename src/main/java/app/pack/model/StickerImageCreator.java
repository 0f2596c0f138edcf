/*
 * A raw Parcelable.Creator that rebuilds a StickerImage from a Parcel and allocates typed
 * StickerImage arrays for bulk reads.
 */
package app.pack.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class StickerImageCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return new StickerImage(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new StickerImage[size];
    }
}

/*
 * A raw Parcelable.Creator that rebuilds a StickerPack from a Parcel and allocates typed
 * StickerPack arrays for bulk reads.
 */
package app.pack.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class StickerPackCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return new StickerPack(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new StickerPack[size];
    }
}

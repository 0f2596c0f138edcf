/*
 * Holds one sticker's image file name, emoji list and byte size. Gson fills it from JSON by the
 * serialized names, and it travels between Android components as a Parcelable whose write order
 * and read order match field by field.
 */
package app.pack.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class StickerImage implements Parcelable {
    /**
     * Parcel readers find the factory through this static CREATOR field.
     */
    public static final Parcelable.Creator<StickerImage> CREATOR = new StickerImageCreator();

    @SerializedName("imageFileName")
    public String imageFileName;

    @SerializedName("emojis")
    public List<String> emojis;

    @SerializedName("size")
    public long size;

    /**
     * The fields are written in the order file name, emojis, size, which is the order the Parcel
     * constructor reads them back in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageFileName);
        dest.writeStringList(this.emojis);
        dest.writeLong(this.size);
    }

    /**
     * The size is left at 0 here, so any pack total built from such stickers counts them as zero.
     */
    public StickerImage(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null emoji list that was written comes back as null.
     */
    public StickerImage(Parcel parcel) {
        this.imageFileName = parcel.readString();
        this.emojis = parcel.createStringArrayList();
        this.size = parcel.readLong();
    }
}

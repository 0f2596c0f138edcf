/*
 * Describes a sticker pack: its identity, publisher details, tray image file, stickers and total
 * byte size. Gson maps it from JSON by the serialized names, and it moves between Android
 * components as a Parcelable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Adding a field means changing both methods at the same position.
 */
package app.pack.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class StickerPack implements Parcelable {
    /**
     * Parcel readers and the typed-list reader locate the factory through this CREATOR field.
     */
    public static final Parcelable.Creator<StickerPack> CREATOR = new StickerPackCreator();

    @SerializedName("size")
    public long size;

    @SerializedName("androidPlayStoreLink")
    public String androidPlayStoreLink;

    @SerializedName("isWhitelisted")
    public boolean isWhitelisted;

    @SerializedName("identifier")
    public int identifier;

    @SerializedName("name")
    public String name;

    @SerializedName("publisher")
    public String publisher;

    @SerializedName("trayImageFile")
    public String trayImageFile;

    @SerializedName("publisherEmail")
    public String publisherEmail;

    @SerializedName("publisherWebsite")
    public String publisherWebsite;

    @SerializedName("privacyPolicyWebsite")
    public String privacyPolicyWebsite;

    @SerializedName("licenseAgreementWebsite")
    public String licenseAgreementWebsite;

    @SerializedName("iosAppStoreLink")
    public String iosAppStoreLink;

    @SerializedName("stickers")
    public List<StickerImage> stickers;

    // Sets the stickers and recomputes the pack size as the sum of their sizes
    public void setStickers(List<StickerImage> value) {
        this.stickers = value;
        // The size resets before summing, so repeated calls do not accumulate. A null list leaves
        // the size at 0. For example, stickers of 30 and 45 give a size of 75.
        this.size = 0L;
        if (value != null) {
            for (StickerImage sticker : value) {
                this.size += sticker.size;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.identifier);
        dest.writeString(this.name);
        dest.writeString(this.publisher);
        dest.writeString(this.trayImageFile);
        dest.writeString(this.publisherEmail);
        dest.writeString(this.publisherWebsite);
        dest.writeString(this.privacyPolicyWebsite);
        dest.writeString(this.licenseAgreementWebsite);
        dest.writeString(this.iosAppStoreLink);
        // The stickers are written as a typed list, and the constructor restores them with
        // createTypedArrayList using StickerImage.CREATOR.
        dest.writeTypedList(this.stickers);
        dest.writeLong(this.size);
        dest.writeString(this.androidPlayStoreLink);
        // The boolean travels as a byte, with 1 for true and 0 for false.
        dest.writeByte((byte)(this.isWhitelisted ? 1 : 0));
    }

    /**
     * The optional text fields start as empty strings and the store link gets a fixed default. The
     * identifier, tray image, stickers and size keep their Java defaults until they are set.
     */
    public StickerPack(String name, String publisher) {
        this.androidPlayStoreLink = "https://play.google.com/store/apps/details?id=com.example.app";
        this.publisherEmail = "";
        this.publisherWebsite = "";
        this.privacyPolicyWebsite = "";
        this.licenseAgreementWebsite = "";
        this.iosAppStoreLink = "";
        this.name = name;
        this.publisher = publisher;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public StickerPack(Parcel parcel) {
        // These defaults are overwritten by the reads below. They only show through if reading
        // fails partway.
        this.androidPlayStoreLink = "https://play.google.com/store/apps/details?id=com.example.app";
        this.publisherEmail = "";
        this.publisherWebsite = "";
        this.privacyPolicyWebsite = "";
        this.licenseAgreementWebsite = "";
        this.iosAppStoreLink = "";
        this.identifier = parcel.readInt();
        this.name = parcel.readString();
        this.publisher = parcel.readString();
        this.trayImageFile = parcel.readString();
        this.publisherEmail = parcel.readString();
        this.publisherWebsite = parcel.readString();
        this.privacyPolicyWebsite = parcel.readString();
        this.licenseAgreementWebsite = parcel.readString();
        this.iosAppStoreLink = parcel.readString();
        // The sticker list is rebuilt element by element through the StickerImage factory.
        this.stickers = parcel.createTypedArrayList(StickerImage.CREATOR);
        this.size = parcel.readLong();
        this.androidPlayStoreLink = parcel.readString();
        // Any nonzero byte counts as true.
        this.isWhitelisted = parcel.readByte() != 0;
    }
}

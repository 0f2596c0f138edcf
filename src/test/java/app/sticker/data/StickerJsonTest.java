/*
 * Checks that a StickerImage list survives a round trip through StickerJsonConverter's JSON and
 * that StickerPack.setStickers recomputes the pack size. It also checks that blank input parses to
 * null while malformed input throws, and that a fully populated pack survives a Parcel write and
 * CREATOR read unchanged.
 */
package app.sticker.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.os.Parcel;

import app.pack.model.StickerImage;
import app.pack.model.StickerPack;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerJsonTest {

    @Test
    public void stickersGoThroughJsonAndPacksThroughParcel() {
        StickerImage cat = new StickerImage("cat.webp", Arrays.asList("a", "b"));
        cat.size = 20;
        StickerImage dog = new StickerImage("dog.webp", Collections.singletonList("c"));
        dog.size = 35;
        StickerJsonConverter converter = new StickerJsonConverter();
        String json = converter.toJson(Arrays.asList(cat, dog));
        // The expected text fixes the field order as imageFileName, emojis, size and requires
        // compact output with no spaces.
        assertEquals("[{\"imageFileName\":\"cat.webp\",\"emojis\":[\"a\",\"b\"],\"size\":20},"
                + "{\"imageFileName\":\"dog.webp\",\"emojis\":[\"c\"],\"size\":35}]", json);

        List<StickerImage> stickers = converter.fromJson(json);
        // Serializing the parsed list again must give the same text, so no field is lost or
        // reordered on the way in.
        assertEquals(json, converter.toJson(stickers));
        StickerPack pack = new StickerPack("Pets", "Ann");
        // The 99 is thrown away: setStickers sets size to the sum of the sticker sizes, 20 + 35 =
        // 55, instead of adding to the old value.
        pack.size = 99;
        pack.setStickers(stickers);
        assertEquals(55, pack.size);

        // Empty and whitespace-only input give null, not an empty list and not an exception.
        assertNull(converter.fromJson(""));
        assertNull(converter.fromJson("  "));
        // "[] []" has data after a complete array and "[{" stops early; both must raise
        // JsonParseException.
        for (String bad : new String[]{"[] []", "[{"}) {
            try {
                converter.fromJson(bad);
                fail(bad);
            } catch (JsonParseException expected) {
                // trailing or missing data
            }
        }

        // Every remaining field gets a non-default value, so any field that writeToParcel or the
        // creator skips shows up as a difference.
        pack.identifier = 7;
        pack.trayImageFile = "tray.png";
        pack.publisherEmail = "ann@example.com";
        pack.publisherWebsite = "https://example.com";
        pack.privacyPolicyWebsite = "https://example.com/privacy";
        pack.licenseAgreementWebsite = "https://example.com/license";
        pack.iosAppStoreLink = "https://example.com/ios";
        pack.isWhitelisted = true;
        Parcel parcel = Parcel.obtain();
        pack.writeToParcel(parcel, 0);
        // Writing left the position at the end of the data, so reading must start again from 0.
        parcel.setDataPosition(0);
        StickerPack copy = StickerPack.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Comparing the Gson output of both objects checks every serialized field at once, without
        // relying on StickerPack.equals.
        assertEquals(new Gson().toJson(pack), new Gson().toJson(copy));
    }
}

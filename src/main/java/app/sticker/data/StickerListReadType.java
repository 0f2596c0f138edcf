package app.sticker.data;

import app.pack.model.StickerImage;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Captures the generic sticker list type for reading JSON. */
public final class StickerListReadType extends TypeToken<List<? extends StickerImage>> {
}

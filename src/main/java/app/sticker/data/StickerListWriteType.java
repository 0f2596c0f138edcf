package app.sticker.data;

import app.pack.model.StickerImage;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Captures the generic sticker list type for writing JSON. */
public final class StickerListWriteType extends TypeToken<List<? extends StickerImage>> {
}

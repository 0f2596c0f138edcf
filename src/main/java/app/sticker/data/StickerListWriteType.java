package app.sticker.data;

import app.pack.model.StickerImage;

import c.d.d.c.a_2;

import java.util.List;

/** Captures the generic sticker list type for writing JSON. */
public final class StickerListWriteType extends a_2<List<? extends StickerImage>> {
}

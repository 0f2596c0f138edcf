package app.sticker.data;

import app.pack.model.StickerImage;

import c.d.d.c.a_2;

import java.util.List;

/** Captures the generic sticker list type for reading JSON. */
public final class StickerListReadType extends a_2<List<? extends StickerImage>> {
}

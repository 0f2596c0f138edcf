/*
 * Data access for stored sticker packs: insert one, read all or one by identifier, and delete by
 * identifier.
 */
package app.pack.dao;

import app.pack.model.StickerPack;

import java.util.List;

public interface StickerDao {
    void insert(StickerPack stickerPack);

    List<StickerPack> getStickerPacks();

    StickerPack getStickerPack(String identifier);

    int deleteStickerPackByIdentifier(String identifier);
}

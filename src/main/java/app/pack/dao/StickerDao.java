package app.pack.dao;

import app.pack.model.StickerPack;

public interface StickerDao {
    void insert(StickerPack stickerPack);

    StickerPack getStickerPack(String identifier);

    int deleteStickerPackByPackName(String identifier);
}

package app.pack.dao;

import b.t.e_2;
import b.t.h_2;

public class StickerPackDeleteStatement extends h_2 {
    public StickerPackDeleteStatement(StickerPackDao stickerPackDao, e_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String c() {
        // The identifier is the only placeholder; deleting an absent identifier changes nothing.
        return "DELETE FROM StickerPack where identifier = ?";
    }
}

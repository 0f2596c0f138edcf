package app.pack.dao;

import b.t.e_2;
import b.t.h_2;

public class TrayImageUpdateStatement extends h_2 {
    public TrayImageUpdateStatement(StickerPackDao stickerPackDao, e_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String c() {
        // The new tray file binds first and the identifier second.
        return "UPDATE StickerPack SET trayImageFile = ? where identifier = ?";
    }
}

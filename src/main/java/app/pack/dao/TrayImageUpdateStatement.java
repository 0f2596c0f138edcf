/*
 * Supplies the reusable UPDATE that sets trayImageFile on the pack with a given identifier, taking
 * the file at position 1 and the identifier at position 2.
 */
package app.pack.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public class TrayImageUpdateStatement extends SharedSQLiteStatement {
    public TrayImageUpdateStatement(StickerPackDao stickerPackDao, RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "UPDATE StickerPack SET trayImageFile = ? where identifier = ?";
    }
}

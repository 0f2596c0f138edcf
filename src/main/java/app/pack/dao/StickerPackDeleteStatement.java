/*
 * Supplies the reusable DELETE-by-identifier statement that StickerPackDao binds at position 1 and
 * runs. The DAO argument is ignored.
 */
package app.pack.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public class StickerPackDeleteStatement extends SharedSQLiteStatement {
    public StickerPackDeleteStatement(StickerPackDao stickerPackDao, RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM StickerPack where identifier = ?";
    }
}

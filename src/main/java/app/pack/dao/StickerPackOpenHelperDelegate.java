package app.pack.dao;

import android.database.Cursor;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.misanix.whatsapp.sticker.maker.database.StickerRoomDatabase_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class StickerPackOpenHelperDelegate extends RoomOpenHelper.Delegate {
    /**
     * Set once in the constructor and used only by onOpen.
     */
    public final StickerRoomDatabase_Impl database;

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // Column list must match the map built in validateMigration(), or the check there throws
        // after migrations. IF NOT EXISTS keeps a rerun harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS `StickerPack` (`identifier` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `publisher` TEXT, `trayImageFile` TEXT, `publisherEmail` TEXT, `publisherWebsite` TEXT, `privacyPolicyWebsite` TEXT, `licenseAgreementWebsite` TEXT, `iosAppStoreLink` TEXT, `stickers` TEXT, `size` INTEGER NOT NULL, `androidPlayStoreLink` TEXT, `isWhitelisted` INTEGER NOT NULL)");
        // room_master_table is not part of the StickerPack entity and holds the schema identity
        // hash that Room reads back when it opens the file.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE on a fixed id keeps exactly one row, so rerunning this overwrites the hash
        // instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"48d080bcddebe657e4d717980a9a95d5\")");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the entity table is dropped; room_master_table survives, and createAllTables later
        // overwrites its row.
        db.execSQL("DROP TABLE IF EXISTS `StickerPack`");
    }

    @Override
    public void validateMigration(SupportSQLiteDatabase db) {
        // Sized for the 13 columns below. Each entry's name, type, not-null flag and key position
        // must match the CREATE TABLE in createAllTables().
        Map<String, TableInfo.Column> columns = new HashMap<>(13);
        // The last argument is the primary-key position: 1 for identifier, the only key column,
        // and 0 for every other column; true mirrors its NOT NULL.
        columns.put("identifier", new TableInfo.Column("identifier", "INTEGER", true, 1));
        columns.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        columns.put("publisher", new TableInfo.Column("publisher", "TEXT", false, 0));
        columns.put("trayImageFile", new TableInfo.Column("trayImageFile", "TEXT", false, 0));
        columns.put("publisherEmail", new TableInfo.Column("publisherEmail", "TEXT", false, 0));
        columns.put("publisherWebsite", new TableInfo.Column("publisherWebsite", "TEXT", false, 0));
        columns.put("privacyPolicyWebsite", new TableInfo.Column("privacyPolicyWebsite", "TEXT", false, 0));
        columns.put("licenseAgreementWebsite", new TableInfo.Column("licenseAgreementWebsite", "TEXT", false, 0));
        columns.put("iosAppStoreLink", new TableInfo.Column("iosAppStoreLink", "TEXT", false, 0));
        columns.put("stickers", new TableInfo.Column("stickers", "TEXT", false, 0));
        // size and isWhitelisted are, with identifier, the only columns declared NOT NULL, so they
        // alone pass true.
        columns.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        columns.put("androidPlayStoreLink", new TableInfo.Column("androidPlayStoreLink", "TEXT", false, 0));
        columns.put("isWhitelisted", new TableInfo.Column("isWhitelisted", "INTEGER", true, 0));
        // The table declares no foreign keys or indices, so an existing table that has any of them
        // fails the comparison below.
        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> indices = new HashSet<>(0);
        TableInfo expected = new TableInfo("StickerPack", columns, foreignKeys, indices);
        String tableInfoQuery = "PRAGMA table_info(`" + "StickerPack" + "`)";
        Cursor _columnCursor = db.query(tableInfoQuery);
        HashMap<String, TableInfo.Column> existingColumns = new HashMap<>();
        try {
            if (_columnCursor.getColumnCount() > 0) {
                int _cursorIndexOfName = _columnCursor.getColumnIndex("name");
                int _cursorIndexOfType = _columnCursor.getColumnIndex("type");
                int _cursorIndexOfNotNull = _columnCursor.getColumnIndex("notnull");
                int _cursorIndexOfPk = _columnCursor.getColumnIndex("pk");
                while (_columnCursor.moveToNext()) {
                    String _curName = _columnCursor.getString(_cursorIndexOfName);
                    String _curType = _columnCursor.getString(_cursorIndexOfType);
                    boolean notNull = false;
                    // SQLite reports notnull as 0 or 1; any nonzero value is taken as not-null.
                    if (_columnCursor.getInt(_cursorIndexOfNotNull) != 0) {
                        notNull = true;
                    }
                    // pk is 0 for ordinary columns and the 1-based place in the primary key
                    // otherwise, the same scale as the expected entries.
                    int primaryKeyPosition = _columnCursor.getInt(_cursorIndexOfPk);
                    existingColumns.put(_curName, new TableInfo.Column(_curName, _curType, notNull, primaryKeyPosition));
                }
            }
        } finally {
            _columnCursor.close();
        }
        HashSet<TableInfo.ForeignKey> existingForeignKeys = new HashSet<>();
        // foreign_key_list returns one row per column pair, and rows sharing an id belong to one
        // constraint, with seq numbering the columns inside it.
        Cursor _foreignKeyCursor = db.query("PRAGMA foreign_key_list(`" + "StickerPack" + "`)");
        try {
            int _cursorIndexOfId = _foreignKeyCursor.getColumnIndex("id");
            int _cursorIndexOfSeq = _foreignKeyCursor.getColumnIndex("seq");
            int _cursorIndexOfTable = _foreignKeyCursor.getColumnIndex("table");
            int _cursorIndexOfOnDelete = _foreignKeyCursor.getColumnIndex("on_delete");
            int _cursorIndexOfOnUpdate = _foreignKeyCursor.getColumnIndex("on_update");
            // The first pass copies id, from and to of every row so that the second pass can
            // gather every column of one constraint.
            List<String[]> foreignKeyColumns = new ArrayList<>();
            while (_foreignKeyCursor.moveToNext()) {
                foreignKeyColumns.add(new String[]{_foreignKeyCursor.getString(_cursorIndexOfId), _foreignKeyCursor.getString(_foreignKeyCursor.getColumnIndex("from")), _foreignKeyCursor.getString(_foreignKeyCursor.getColumnIndex("to"))});
            }
            int count = _foreignKeyCursor.getCount();
            for (int position = 0; position < count; position++) {
                _foreignKeyCursor.moveToPosition(position);
                // Only the seq 0 row starts a ForeignKey, so a two-column constraint becomes one
                // entry holding both columns rather than two entries.
                if (_foreignKeyCursor.getInt(_cursorIndexOfSeq) == 0) {
                    int _curId = _foreignKeyCursor.getInt(_cursorIndexOfId);
                    ArrayList<String> localColumns = new ArrayList<>();
                    ArrayList<String> referenceColumns = new ArrayList<>();
                    for (String[] row : foreignKeyColumns) {
                        // Example: with rows (0,a,x), (0,b,y) and (1,c,z), _curId 0 collects local
                        // [a,b] and referenced [x,y].
                        if (Integer.parseInt(row[0]) == _curId) {
                            localColumns.add(row[1]);
                            referenceColumns.add(row[2]);
                        }
                    }
                    existingForeignKeys.add(new TableInfo.ForeignKey(_foreignKeyCursor.getString(_cursorIndexOfTable), _foreignKeyCursor.getString(_cursorIndexOfOnDelete), _foreignKeyCursor.getString(_cursorIndexOfOnUpdate), localColumns, referenceColumns));
                }
            }
        } finally {
            _foreignKeyCursor.close();
        }
        HashSet<TableInfo.Index> existingIndices = null;
        Cursor _indexListCursor = db.query("PRAGMA index_list(`" + "StickerPack" + "`)");
        try {
            int _cursorIndexOfIndexName = _indexListCursor.getColumnIndex("name");
            int _cursorIndexOfOrigin = _indexListCursor.getColumnIndex("origin");
            int _cursorIndexOfUnique = _indexListCursor.getColumnIndex("unique");
            if (!(_cursorIndexOfIndexName == -1 || _cursorIndexOfOrigin == -1 || _cursorIndexOfUnique == -1)) {
                existingIndices = new HashSet<>();
                while (_indexListCursor.moveToNext()) {
                    // Origin c marks an index made by CREATE INDEX; indices that SQLite creates
                    // for PRIMARY KEY or UNIQUE constraints are left out.
                    if ("c".equals(_indexListCursor.getString(_cursorIndexOfOrigin))) {
                        // index_xinfo lists the key columns and the auxiliary ones of the index.
                        Cursor _indexCursor = db.query("PRAGMA index_xinfo(`" + _indexListCursor.getString(_cursorIndexOfIndexName) + "`)");
                        List<String> _indexColumns = new ArrayList<>();
                        while (_indexCursor.moveToNext()) {
                            // cid -1 is the rowid, not a column of the table
                            if (_indexCursor.getInt(_indexCursor.getColumnIndex("cid")) >= 0) _indexColumns.add(_indexCursor.getString(_indexCursor.getColumnIndex("name")));
                        }
                        _indexCursor.close();
                        // SQLite reports unique as 1 for a unique index.
                        TableInfo.Index _index = new TableInfo.Index(_indexListCursor.getString(_cursorIndexOfIndexName), _indexListCursor.getInt(_cursorIndexOfUnique) == 1, _indexColumns);
                        existingIndices.add(_index);
                    }
                }
            }
        } finally {
            _indexListCursor.close();
        }
        TableInfo _existing = new TableInfo("StickerPack", existingColumns, existingForeignKeys, existingIndices);
        // Indices are only compared when both sides have them
        boolean equals;
        if (expected == _existing) {
            equals = true;
        } else if (expected.name != null ? !expected.name.equals(_existing.name) : _existing.name != null) {
            equals = false;
        } else if (expected.columns != null ? !expected.columns.equals(_existing.columns) : _existing.columns != null) {
            // Column maps are compared entry by entry through TableInfo.Column.equals, so a
            // missing, extra or differently declared column makes them unequal.
            equals = false;
        } else if (expected.foreignKeys != null ? !expected.foreignKeys.equals(_existing.foreignKeys) : _existing.foreignKeys != null) {
            equals = false;
        } else if (expected.indices != null && _existing.indices != null) {
            equals = expected.indices.equals(_existing.indices);
        } else {
            equals = true;
        }
        if (!equals) {
            // Throwing here stops the database from opening after a migration that leaves the
            // table different; the message prints both descriptions for comparison.
            throw new IllegalStateException("Migration didn't properly handle StickerPack(com.misanix.whatsapp.sticker.maker.model.StickerPack).\n Expected:\n"
                    + expected + "\n Found:\n" + _existing);
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // No RoomDatabase.Callback is registered, so there is nobody to tell about the creation.
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // Hands the open database to Room and starts its invalidation tracker.
        this.database.onDatabaseOpened(db);
    }

    /**
     * version is handed to the Room delegate base class as the schema version.
     */
    public StickerPackOpenHelperDelegate(StickerRoomDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }
}

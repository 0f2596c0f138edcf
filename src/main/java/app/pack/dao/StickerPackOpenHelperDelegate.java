package app.pack.dao;

import android.database.Cursor;

import com.misanix.whatsapp.sticker.maker.database.StickerRoomDatabase_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class StickerPackOpenHelperDelegate extends b.t.f_2.a_2 {
    public final StickerRoomDatabase_Impl database;

    @Override
    public void a(b.v.a.b_2 _db) {
        b.v.a.a.b_2 _db2 = (b.v.a.a.b_2) _db;
        // Column list must match the map built in c(), or the check there throws after migrations.
        // IF NOT EXISTS keeps a rerun harmless.
        _db2.b.execSQL("CREATE TABLE IF NOT EXISTS `StickerPack` (`identifier` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `publisher` TEXT, `trayImageFile` TEXT, `publisherEmail` TEXT, `publisherWebsite` TEXT, `privacyPolicyWebsite` TEXT, `licenseAgreementWebsite` TEXT, `iosAppStoreLink` TEXT, `stickers` TEXT, `size` INTEGER NOT NULL, `androidPlayStoreLink` TEXT, `isWhitelisted` INTEGER NOT NULL)");
        b.v.a.a.b_2 frameworkDb = (b.v.a.a.b_2) _db;
        frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE on the fixed id keeps exactly one row here however often creation runs.
        frameworkDb.b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"48d080bcddebe657e4d717980a9a95d5\")");
    }

    @Override
    public void b(b.v.a.b_2 db) {
        ((b.v.a.a.b_2) db).b.execSQL("DROP TABLE IF EXISTS `StickerPack`");
    }

    @Override
    public void c(b.v.a.b_2 db) {
        // Sized for the 13 columns below. Each entry's name, type, not-null flag and key position
        // must match the CREATE TABLE in a().
        Map<String, b.t.b.a_2.a_3> map = new HashMap<>(13);
        map.put("identifier", new b.t.b.a_2.a_3("identifier", "INTEGER", true, 1));
        map.put("name", new b.t.b.a_2.a_3("name", "TEXT", false, 0));
        map.put("publisher", new b.t.b.a_2.a_3("publisher", "TEXT", false, 0));
        map.put("trayImageFile", new b.t.b.a_2.a_3("trayImageFile", "TEXT", false, 0));
        map.put("publisherEmail", new b.t.b.a_2.a_3("publisherEmail", "TEXT", false, 0));
        map.put("publisherWebsite", new b.t.b.a_2.a_3("publisherWebsite", "TEXT", false, 0));
        map.put("privacyPolicyWebsite", new b.t.b.a_2.a_3("privacyPolicyWebsite", "TEXT", false, 0));
        map.put("licenseAgreementWebsite", new b.t.b.a_2.a_3("licenseAgreementWebsite", "TEXT", false, 0));
        map.put("iosAppStoreLink", new b.t.b.a_2.a_3("iosAppStoreLink", "TEXT", false, 0));
        map.put("stickers", new b.t.b.a_2.a_3("stickers", "TEXT", false, 0));
        map.put("size", new b.t.b.a_2.a_3("size", "INTEGER", true, 0));
        map.put("androidPlayStoreLink", new b.t.b.a_2.a_3("androidPlayStoreLink", "TEXT", false, 0));
        map.put("isWhitelisted", new b.t.b.a_2.a_3("isWhitelisted", "INTEGER", true, 0));
        HashSet<b.t.b.a_2.b_2> foreignKeys = new HashSet<>(0);
        HashSet<b.t.b.a_2.d_2> indices = new HashSet<>(0);
        b.t.b.a_2 expected = new b.t.b.a_2("StickerPack", map, foreignKeys, indices);
        String tableInfoQuery = "PRAGMA table_info(`" + "StickerPack" + "`)";
        b.v.a.a.b_2 frameworkDb = (b.v.a.a.b_2) db;
        Cursor _cursor = frameworkDb.b(tableInfoQuery);
        HashMap existingColumns = new HashMap();
        try {
            // A cursor without columns leaves existingColumns empty, so the comparison below fails
            // rather than passing.
            if (_cursor.getColumnCount() > 0) {
                int _cursorIndexOfName = _cursor.getColumnIndex("name");
                int _cursorIndexOfType = _cursor.getColumnIndex("type");
                int _cursorIndexOfNotNull = _cursor.getColumnIndex("notnull");
                int _cursorIndexOfPk = _cursor.getColumnIndex("pk");
                while (_cursor.moveToNext()) {
                    String _curName = _cursor.getString(_cursorIndexOfName);
                    String _curType = _cursor.getString(_cursorIndexOfType);
                    boolean notNull = false;
                    // SQLite reports notnull as an integer. Any nonzero value counts as true.
                    if (_cursor.getInt(_cursorIndexOfNotNull) != 0) {
                        notNull = true;
                    }
                    // Key position, not a flag: 0 for ordinary columns, 1 for `identifier`.
                    int i = _cursor.getInt(_cursorIndexOfPk);
                    existingColumns.put(_curName, new b.t.b.a_2.a_3(_curName, _curType, notNull, i));
                }
            }
        } finally {
            _cursor.close();
        }
        HashSet<b.t.b.a_2.b_2> existingForeignKeys = new HashSet<>();
        Cursor _cursor2 = frameworkDb.b("PRAGMA foreign_key_list(`" + "StickerPack" + "`)");
        try {
            int _cursorIndexOfId = _cursor2.getColumnIndex("id");
            int _cursorIndexOfSeq = _cursor2.getColumnIndex("seq");
            int _cursorIndexOfTable = _cursor2.getColumnIndex("table");
            int _cursorIndexOfOnDelete = _cursor2.getColumnIndex("on_delete");
            int _cursorIndexOfOnUpdate = _cursor2.getColumnIndex("on_update");
            List<b.t.b.a_2.c_2> foreignKeyColumns = b.t.b.a_2.a(_cursor2);
            int count = _cursor2.getCount();
            for (int position = 0; position < count; position++) {
                _cursor2.moveToPosition(position);
                // Only the row with seq 0 starts a key. Columns from every row sharing its id are
                // gathered below, so a two-column key gives one entry with two columns.
                if (_cursor2.getInt(_cursorIndexOfSeq) == 0) {
                    int _curSeq = _cursor2.getInt(_cursorIndexOfId);
                    ArrayList<String> columnsMap = new ArrayList<>();
                    ArrayList<String> referenceColumns = new ArrayList<>();
                    for (b.t.b.a_2.c_2 value : foreignKeyColumns) {
                        if (value.a == _curSeq) {
                            columnsMap.add(value.c);
                            referenceColumns.add(value.d);
                        }
                    }
                    // Both lists keep cursor order, so a local column stays paired with its
                    // referenced column.
                    existingForeignKeys.add(new b.t.b.a_2.b_2(_cursor2.getString(_cursorIndexOfTable), _cursor2.getString(_cursorIndexOfOnDelete), _cursor2.getString(_cursorIndexOfOnUpdate), columnsMap, referenceColumns));
                }
            }
        } finally {
            _cursor2.close();
        }
        HashSet<b.t.b.a_2.d_2> existingIndices = null;
        _cursor2 = frameworkDb.b("PRAGMA index_list(`" + "StickerPack" + "`)");
        try {
            int _cursorIndexOfName2 = _cursor2.getColumnIndex("name");
            int _cursorIndexOfOrigin = _cursor2.getColumnIndex("origin");
            int _cursorIndexOfUnique = _cursor2.getColumnIndex("unique");
            if (!(_cursorIndexOfName2 == -1 || _cursorIndexOfOrigin == -1 || _cursorIndexOfUnique == -1)) {
                existingIndices = new HashSet<>();
                while (_cursor2.moveToNext()) {
                    // Origin "c" keeps only indices made by CREATE INDEX. Those from PRIMARY KEY
                    // or UNIQUE constraints are left out, matching the empty expected set.
                    if ("c".equals(_cursor2.getString(_cursorIndexOfOrigin))) {
                        // Only a unique value of exactly 1 counts as a unique index.
                        b.t.b.a_2.d_2 _index = b.t.b.a_2.a(frameworkDb, _cursor2.getString(_cursorIndexOfName2), _cursor2.getInt(_cursorIndexOfUnique) == 1);
                        if (_index == null) {
                            // An unreadable index leaves the whole index set unknown
                            existingIndices = null;
                            break;
                        }
                        existingIndices.add(_index);
                    }
                }
            }
        } finally {
            _cursor2.close();
        }
        b.t.b.a_2 _existing = new b.t.b.a_2("StickerPack", existingColumns, existingForeignKeys, existingIndices);
        // Indices are only compared when both sides have them
        boolean equals;
        if (expected == _existing) {
            equals = true;
        } else if (b.t.b.a_2.class != b.t.b.a_2.class) {
            equals = false;
        } else if (expected.a != null ? !expected.a.equals(_existing.a) : _existing.a != null) {
            equals = false;
        } else if (expected.b != null ? !expected.b.equals(_existing.b) : _existing.b != null) {
            equals = false;
        } else if (expected.c_4 != null ? !expected.c_4.equals(_existing.c_4) : _existing.c_4 != null) {
            equals = false;
        } else if (expected.d != null && _existing.d != null) {
            equals = expected.d.equals(_existing.d);
        } else {
            equals = true;
        }
        // Any mismatch aborts opening the database. The message prints both table descriptions for
        // comparison.
        if (!equals) {
            throw new IllegalStateException("Migration didn't properly handle StickerPack(com.misanix.whatsapp.sticker.maker.model.StickerPack).\n Expected:\n"
                    + expected + "\n Found:\n" + _existing);
        }
    }

    public StickerPackOpenHelperDelegate(StickerRoomDatabase_Impl database, int version) {
        // The version goes to the superclass. This class keeps only the database reference.
        super(version);
        this.database = database;
    }
}

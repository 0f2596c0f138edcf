package app.pack.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.pack.model.StickerPack;
import app.sticker.data.StickerJsonConverter;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Each read maps columns by name and closes its cursor in a finally block.
 */
public final class StickerPackDao implements StickerDao {
    public final RoomDatabase database;
    public final StickerPackInsertAdapter insertionAdapter;
    public final SharedSQLiteStatement updateAdapter;
    /**
     * The insert adapter and every reader share this converter, so stickers are written and read
     * as the same JSON form.
     */
    public final StickerJsonConverter converter = new StickerJsonConverter();
    public final SharedSQLiteStatement deleteAdapter;

    /**
     * The three statement objects are built once here and reused by every call.
     */
    public StickerPackDao(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new StickerPackInsertAdapter(this, roomDatabase);
        this.updateAdapter = new TrayImageUpdateStatement(this, roomDatabase);
        this.deleteAdapter = new StickerPackDeleteStatement(this, roomDatabase);
    }

    public void insert(StickerPack stickerPack) {
        // b() runs before the try and d() runs in the finally block on every path. k() is reached
        // only when the insert and the statement handling completed without throwing.
        this.database.beginTransaction();
        try {
            StickerPackInsertAdapter adapter = this.insertionAdapter;
            SupportSQLiteStatement statement = adapter.acquire();
            // Binding and executing share one try, so a failure in either, including a
            // ClassCastException from the cast, reaches the catch.
            try {
                adapter.bind(statement, stickerPack);
                statement.executeInsert();
            } catch (Throwable error) {
                // On failure this runs before the rethrow, and the check against adapter.c below
                // is skipped.
                adapter.release(statement);
                throw error;
            }
            // hand the shared statement back once it is no longer in use
            adapter.release(statement);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public List<StickerPack> getStickerPacks() {
        List arrayList;
        // A new query is made per call and released after the cursor closes, even when mapping
        // throws.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerPack", 0);
        Cursor cursor = this.database.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("identifier");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("publisher");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("trayImageFile");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("publisherEmail");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("publisherWebsite");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("privacyPolicyWebsite");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("licenseAgreementWebsite");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("iosAppStoreLink");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("stickers");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("size");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("androidPlayStoreLink");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("isWhitelisted");
            // The list is presized to the row count; an empty table returns an empty list.
            arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Name and publisher go to the constructor; the remaining columns are assigned
                // after it.
                StickerPack stickerPack = new StickerPack(cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3));
                stickerPack.identifier = cursor.getInt(columnIndexOrThrow);
                stickerPack.trayImageFile = cursor.getString(columnIndexOrThrow4);
                stickerPack.publisherEmail = cursor.getString(columnIndexOrThrow5);
                stickerPack.publisherWebsite = cursor.getString(columnIndexOrThrow6);
                stickerPack.privacyPolicyWebsite = cursor.getString(columnIndexOrThrow7);
                stickerPack.licenseAgreementWebsite = cursor.getString(columnIndexOrThrow8);
                stickerPack.iosAppStoreLink = cursor.getString(columnIndexOrThrow9);
                stickerPack.setStickers(this.converter.fromJson(cursor.getString(columnIndexOrThrow10)));
                stickerPack.size = cursor.getLong(columnIndexOrThrow11);
                stickerPack.androidPlayStoreLink = cursor.getString(columnIndexOrThrow12);
                stickerPack.isWhitelisted = cursor.getInt(columnIndexOrThrow13) != 0;
                arrayList.add(stickerPack);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public LiveData<List<StickerPack>> observeStickerPacks() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerPack", 0);
        // The query passes to the live data and is not released here; its b() runs only from the
        // live data's finalize.
        return new StickerPackListLiveData(this, this.database.getQueryExecutor(), query).getLiveData();
    }

    public StickerPack getStickerPack(String identifier) {
        StickerPack stickerPack;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM stickerpack where identifier = ?", 1);
        // A null identifier takes its own branch and leaves e[1] unset. Slot 1 is used for the
        // single placeholder.
        if (identifier == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, identifier);
        }
        Cursor cursor = this.database.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("identifier");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("publisher");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("trayImageFile");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("publisherEmail");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("publisherWebsite");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("privacyPolicyWebsite");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("licenseAgreementWebsite");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("iosAppStoreLink");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("stickers");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("size");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("androidPlayStoreLink");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("isWhitelisted");
            // Only the first row is mapped; no match returns null.
            if (cursor.moveToFirst()) {
                StickerPack found = new StickerPack(cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3));
                found.identifier = cursor.getInt(columnIndexOrThrow);
                found.trayImageFile = cursor.getString(columnIndexOrThrow4);
                found.publisherEmail = cursor.getString(columnIndexOrThrow5);
                found.publisherWebsite = cursor.getString(columnIndexOrThrow6);
                found.privacyPolicyWebsite = cursor.getString(columnIndexOrThrow7);
                found.licenseAgreementWebsite = cursor.getString(columnIndexOrThrow8);
                found.iosAppStoreLink = cursor.getString(columnIndexOrThrow9);
                found.setStickers(this.converter.fromJson(cursor.getString(columnIndexOrThrow10)));
                found.size = cursor.getLong(columnIndexOrThrow11);
                found.androidPlayStoreLink = cursor.getString(columnIndexOrThrow12);
                found.isWhitelisted = cursor.getInt(columnIndexOrThrow13) != 0;
                stickerPack = found;
            } else {
                stickerPack = null;
            }
            return stickerPack;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public LiveData<StickerPack> observeStickerPack(String identifier) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM stickerpack where identifier = ?", 1);
        // This binding matches getStickerPack and has to stay in step with it.
        if (identifier == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, identifier);
        }
        return new StickerPackSingleLiveData(this, this.database.getQueryExecutor(), query).getLiveData();
    }

    public int deleteStickerPackByIdentifier(String identifier) {
        SharedSQLiteStatement adapter = this.deleteAdapter;
        SupportSQLiteStatement statement = adapter.acquire();
        if (identifier == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, identifier);
        }
        this.database.beginTransaction();
        try {
            int deleted = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            this.database.endTransaction();
            adapter.release(statement);
        }
    }
}

/*
 * Reads and writes StickerPack rows through Room. Inserts go through StickerPackInsertAdapter
 * inside a transaction. Reads map each column of SELECT * onto a StickerPack, and deletes run a
 * shared DELETE statement. The stickers column holds JSON, converted by the converter field, which
 * the insert adapter and both LiveData classes reach through their dao reference. The get methods
 * run their query at once and release it, while the observe methods pass the acquired query to a
 * ComputableLiveData subclass that reruns it on each table invalidation.
 */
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

public final class StickerPackDao implements StickerDao {
    public final RoomDatabase database;
    public final StickerPackInsertAdapter insertionAdapter;
    public final SharedSQLiteStatement updateAdapter;
    /**
     * One converter instance serves both directions, so JSON written by the insert adapter is read
     * back by the same converter here and in the LiveData classes.
     */
    public final StickerJsonConverter converter = new StickerJsonConverter();
    public final SharedSQLiteStatement deleteAdapter;

    /**
     * Field initializers run before this body, so converter is already set when the insert adapter
     * stores this reference.
     */
    public StickerPackDao(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new StickerPackInsertAdapter(this, roomDatabase);
        this.updateAdapter = new TrayImageUpdateStatement(this, roomDatabase);
        this.deleteAdapter = new StickerPackDeleteStatement(this, roomDatabase);
    }

    /**
     * Writes one pack with INSERT OR REPLACE, so a row with a clashing key is replaced rather than
     * raising a constraint error.
     */
    public void insert(StickerPack stickerPack) {
        // beginTransaction() runs before the try and endTransaction() runs in the finally block on
        // every path. setTransactionSuccessful() is reached only when the insert and the statement
        // handling completed without throwing.
        this.database.beginTransaction();
        try {
            StickerPackInsertAdapter adapter = this.insertionAdapter;
            // acquire() hands out the adapter's shared compiled statement, which must be released
            // on every path so later calls can reuse it.
            SupportSQLiteStatement statement = adapter.acquire();
            try {
                // bind() fills all 13 placeholders from the pack's fields in the query's column
                // order.
                adapter.bind(statement, stickerPack);
                statement.executeInsert();
            } catch (Throwable error) {
                // On failure this runs before the rethrow, and the release(statement) below is
                // skipped.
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

    /**
     * Runs the query on the calling thread and maps every row. An empty table gives an empty list,
     * never null, and the cursor and query are released even when mapping throws.
     */
    public List<StickerPack> getStickerPacks() {
        List<StickerPack> stickerPacks;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerPack", 0);
        Cursor cursor = this.database.query(query);
        try {
            // Column positions are looked up once by name before the loop. A missing column throws
            // IllegalArgumentException before any row is read.
            int identifierColumn = cursor.getColumnIndexOrThrow("identifier");
            int nameColumn = cursor.getColumnIndexOrThrow("name");
            int publisherColumn = cursor.getColumnIndexOrThrow("publisher");
            int trayImageFileColumn = cursor.getColumnIndexOrThrow("trayImageFile");
            int publisherEmailColumn = cursor.getColumnIndexOrThrow("publisherEmail");
            int publisherWebsiteColumn = cursor.getColumnIndexOrThrow("publisherWebsite");
            int privacyPolicyWebsiteColumn = cursor.getColumnIndexOrThrow("privacyPolicyWebsite");
            int licenseAgreementWebsiteColumn = cursor.getColumnIndexOrThrow("licenseAgreementWebsite");
            int iosAppStoreLinkColumn = cursor.getColumnIndexOrThrow("iosAppStoreLink");
            int stickersColumn = cursor.getColumnIndexOrThrow("stickers");
            int sizeColumn = cursor.getColumnIndexOrThrow("size");
            int androidPlayStoreLinkColumn = cursor.getColumnIndexOrThrow("androidPlayStoreLink");
            int isWhitelistedColumn = cursor.getColumnIndexOrThrow("isWhitelisted");
            // Sized to the row count so the list does not grow while the loop adds rows.
            stickerPacks = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // name and publisher go through the constructor, and every other field is assigned
                // directly afterwards.
                StickerPack stickerPack = new StickerPack(cursor.getString(nameColumn), cursor.getString(publisherColumn));
                stickerPack.identifier = cursor.getInt(identifierColumn);
                stickerPack.trayImageFile = cursor.getString(trayImageFileColumn);
                stickerPack.publisherEmail = cursor.getString(publisherEmailColumn);
                stickerPack.publisherWebsite = cursor.getString(publisherWebsiteColumn);
                stickerPack.privacyPolicyWebsite = cursor.getString(privacyPolicyWebsiteColumn);
                stickerPack.licenseAgreementWebsite = cursor.getString(licenseAgreementWebsiteColumn);
                stickerPack.iosAppStoreLink = cursor.getString(iosAppStoreLinkColumn);
                // The stickers column holds JSON text, which the converter turns back into the
                // list passed to setStickers.
                stickerPack.setStickers(this.converter.fromJson(cursor.getString(stickersColumn)));
                stickerPack.size = cursor.getLong(sizeColumn);
                stickerPack.androidPlayStoreLink = cursor.getString(androidPlayStoreLinkColumn);
                // The insert adapter stores 1 or 0, and any nonzero value reads back as true.
                stickerPack.isWhitelisted = cursor.getInt(isWhitelistedColumn) != 0;
                stickerPacks.add(stickerPack);
            }
            return stickerPacks;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns without touching the database. The query runs on Room's query executor when the
     * LiveData computes, and it reruns after the StickerPack table is invalidated.
     */
    public LiveData<List<StickerPack>> observeStickerPacks() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerPack", 0);
        // The query passes to the live data and is not released here; its release() runs only
        // from the live data's finalize.
        return new StickerPackListLiveData(this, this.database.getQueryExecutor(), query).getLiveData();
    }

    /**
     * Returns the first matching row, or null when none matches. For a null identifier, identifier
     * = NULL is never true in SQL, so the result is null.
     */
    public StickerPack getStickerPack(String identifier) {
        StickerPack stickerPack;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM stickerpack where identifier = ?", 1);
        // A null identifier takes its own branch, bindNull, and never reaches bindString. Slot 1 is
        // used for the single placeholder.
        if (identifier == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, identifier);
        }
        Cursor cursor = this.database.query(query);
        try {
            int identifierColumn = cursor.getColumnIndexOrThrow("identifier");
            int nameColumn = cursor.getColumnIndexOrThrow("name");
            int publisherColumn = cursor.getColumnIndexOrThrow("publisher");
            int trayImageFileColumn = cursor.getColumnIndexOrThrow("trayImageFile");
            int publisherEmailColumn = cursor.getColumnIndexOrThrow("publisherEmail");
            int publisherWebsiteColumn = cursor.getColumnIndexOrThrow("publisherWebsite");
            int privacyPolicyWebsiteColumn = cursor.getColumnIndexOrThrow("privacyPolicyWebsite");
            int licenseAgreementWebsiteColumn = cursor.getColumnIndexOrThrow("licenseAgreementWebsite");
            int iosAppStoreLinkColumn = cursor.getColumnIndexOrThrow("iosAppStoreLink");
            int stickersColumn = cursor.getColumnIndexOrThrow("stickers");
            int sizeColumn = cursor.getColumnIndexOrThrow("size");
            int androidPlayStoreLinkColumn = cursor.getColumnIndexOrThrow("androidPlayStoreLink");
            int isWhitelistedColumn = cursor.getColumnIndexOrThrow("isWhitelisted");
            // moveToFirst() is false for an empty result, which selects the null branch. Any rows
            // after the first are ignored.
            if (cursor.moveToFirst()) {
                StickerPack found = new StickerPack(cursor.getString(nameColumn), cursor.getString(publisherColumn));
                found.identifier = cursor.getInt(identifierColumn);
                found.trayImageFile = cursor.getString(trayImageFileColumn);
                found.publisherEmail = cursor.getString(publisherEmailColumn);
                found.publisherWebsite = cursor.getString(publisherWebsiteColumn);
                found.privacyPolicyWebsite = cursor.getString(privacyPolicyWebsiteColumn);
                found.licenseAgreementWebsite = cursor.getString(licenseAgreementWebsiteColumn);
                found.iosAppStoreLink = cursor.getString(iosAppStoreLinkColumn);
                found.setStickers(this.converter.fromJson(cursor.getString(stickersColumn)));
                found.size = cursor.getLong(sizeColumn);
                found.androidPlayStoreLink = cursor.getString(androidPlayStoreLinkColumn);
                found.isWhitelisted = cursor.getInt(isWhitelistedColumn) != 0;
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

    /**
     * Binds the identifier the same way as getStickerPack, but leaves running the query to
     * StickerPackSingleLiveData, which publishes null while no row matches.
     */
    public LiveData<StickerPack> observeStickerPack(String identifier) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM stickerpack where identifier = ?", 1);
        if (identifier == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, identifier);
        }
        return new StickerPackSingleLiveData(this, this.database.getQueryExecutor(), query).getLiveData();
    }

    /**
     * Returns how many rows were deleted. That is 0 when no pack has the identifier, and also 0
     * for a null identifier, since identifier = NULL matches nothing.
     */
    public int deleteStickerPackByIdentifier(String identifier) {
        SharedSQLiteStatement adapter = this.deleteAdapter;
        SupportSQLiteStatement statement = adapter.acquire();
        if (identifier == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, identifier);
        }
        // The statement is bound before the transaction opens. The finally block ends the
        // transaction first and then releases the statement, on success and on failure.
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

package app.pack.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.pack.model.StickerPack;
import app.sticker.data.StickerJsonConverter;

import b.t.b_2;
import b.t.e_2;
import b.t.g_2;
import b.t.h_2;
import b.v.a.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Each read maps columns by name and closes its cursor in a finally block.
 */
public final class StickerPackDao implements StickerDao {
    public final e_2 database;
    public final b_2 insertionAdapter;
    public final h_2 updateAdapter;
    /**
     * The insert adapter and every reader share this converter, so stickers are written and read
     * as the same JSON form.
     */
    public final StickerJsonConverter converter = new StickerJsonConverter();
    public final h_2 deleteAdapter;

    /**
     * The three statement objects are built once here and reused by every call.
     */
    public StickerPackDao(e_2 roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new StickerPackInsertAdapter(this, roomDatabase);
        this.updateAdapter = new TrayImageUpdateStatement(this, roomDatabase);
        this.deleteAdapter = new StickerPackDeleteStatement(this, roomDatabase);
    }

    public void insert(StickerPack stickerPack) {
        // b() runs before the try and d() runs in the finally block on every path. k() is reached
        // only when the insert and the statement handling completed without throwing.
        this.database.b();
        try {
            b_2 adapter = this.insertionAdapter;
            f_2 statement = adapter.a();
            // Binding and executing share one try, so a failure in either, including a
            // ClassCastException from the cast, reaches the catch.
            try {
                adapter.a(statement, stickerPack);
                ((b.v.a.a.g_2) statement).b.executeInsert();
            } catch (Throwable error) {
                // On failure this runs before the rethrow, and the check against adapter.c below
                // is skipped.
                adapter.a(statement);
                throw error;
            }
            // hand the shared statement back once it is no longer in use
            if (statement == adapter.c) {
                adapter.a.set(false);
            }
            this.database.k();
        } finally {
            this.database.d();
        }
    }

    public List<StickerPack> getStickerPacks() {
        List arrayList;
        // A new query is made per call and released after the cursor closes, even when mapping
        // throws.
        g_2 query = g_2.a("SELECT * FROM StickerPack", 0);
        Cursor cursor = this.database.a(query);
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
            query.b();
        }
    }

    public LiveData<List<StickerPack>> observeStickerPacks() {
        g_2 query = g_2.a("SELECT * FROM StickerPack", 0);
        // The query passes to the live data and is not released here; its b() runs only from the
        // live data's finalize.
        return new StickerPackListLiveData(this, this.database.h(), query).b_4;
    }

    public StickerPack getStickerPack(String identifier) {
        StickerPack stickerPack;
        g_2 query = g_2.a("SELECT * FROM stickerpack where identifier = ?", 1);
        // A null identifier takes its own branch and leaves e[1] unset. Slot 1 is used for the
        // single placeholder.
        if (identifier == null) {
            query.g[1] = 1;
        } else {
            query.g[1] = 4;
            query.e[1] = identifier;
        }
        Cursor cursor = this.database.a(query);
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
            query.b();
        }
    }

    public LiveData<StickerPack> observeStickerPack(String identifier) {
        g_2 query = g_2.a("SELECT * FROM stickerpack where identifier = ?", 1);
        // This binding matches getStickerPack and has to stay in step with it.
        if (identifier == null) {
            query.g[1] = 1;
        } else {
            query.g[1] = 4;
            query.e[1] = identifier;
        }
        return new StickerPackSingleLiveData(this, this.database.h(), query).b_4;
    }
}

package app.pack.dao;

import android.database.Cursor;

import app.pack.model.StickerPack;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Executor;

/**
 * Each a() call runs the query and maps at most one row.
 */
public class StickerPackSingleLiveData extends ComputableLiveData {
    public final StickerPackDao database;
    public InvalidationTracker.Observer observer;
    public final RoomSQLiteQuery query;

    public StickerPackSingleLiveData(StickerPackDao stickerPackDao, Executor executor, RoomSQLiteQuery roomQuery) {
        super(executor);
        this.database = stickerPackDao;
        this.query = roomQuery;
    }

    @Override
    public void finalize() {
        this.query.release();
    }

    @Override
    public Object compute() {
        StickerPack stickerPack;
        // Created and registered on the first a() call only, then reused.
        if (this.observer == null) {
            this.observer = new StickerPackSingleObserver(this, "stickerpack");
            this.database.database.getInvalidationTracker().addWeakObserver(this.observer);
        }
        Cursor cursor = this.database.database.query(this.query);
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
            // Only the first row is read. With no row the result is null, so observers must accept
            // null.
            if (cursor.moveToFirst()) {
                StickerPack found = new StickerPack(cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3));
                found.identifier = cursor.getInt(columnIndexOrThrow);
                found.trayImageFile = cursor.getString(columnIndexOrThrow4);
                found.publisherEmail = cursor.getString(columnIndexOrThrow5);
                found.publisherWebsite = cursor.getString(columnIndexOrThrow6);
                found.privacyPolicyWebsite = cursor.getString(columnIndexOrThrow7);
                found.licenseAgreementWebsite = cursor.getString(columnIndexOrThrow8);
                found.iosAppStoreLink = cursor.getString(columnIndexOrThrow9);
                found.setStickers(this.database.converter.fromJson(cursor.getString(columnIndexOrThrow10)));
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
        }
    }
}

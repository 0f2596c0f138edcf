package app.pack.dao;

import android.database.Cursor;

import app.pack.model.StickerPack;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Each a() call runs the query and builds a new list; an empty table gives an empty list, never
 * null.
 */
public class StickerPackListLiveData extends ComputableLiveData {
    public final StickerPackDao database;
    public InvalidationTracker.Observer observer;
    public final RoomSQLiteQuery query;

    public StickerPackListLiveData(StickerPackDao stickerPackDao, Executor executor, RoomSQLiteQuery roomQuery) {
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
        List arrayList;
        // The observer is built and registered on the first a() call only. Later calls reuse it,
        // so it is registered once per instance.
        if (this.observer == null) {
            this.observer = new StickerPackListObserver(this, "StickerPack");
            this.database.database.getInvalidationTracker().addWeakObserver(this.observer);
        }
        Cursor cursor = this.database.database.query(this.query);
        try {
            // Columns are found by name, so table column order does not matter. A missing column
            // throws IllegalArgumentException before any row is read.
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
            // The list is presized to the row count.
            arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Name and publisher go to the constructor; the other columns are assigned
                // afterwards.
                StickerPack stickerPack = new StickerPack(cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3));
                stickerPack.identifier = cursor.getInt(columnIndexOrThrow);
                stickerPack.trayImageFile = cursor.getString(columnIndexOrThrow4);
                stickerPack.publisherEmail = cursor.getString(columnIndexOrThrow5);
                stickerPack.publisherWebsite = cursor.getString(columnIndexOrThrow6);
                stickerPack.privacyPolicyWebsite = cursor.getString(columnIndexOrThrow7);
                stickerPack.licenseAgreementWebsite = cursor.getString(columnIndexOrThrow8);
                stickerPack.iosAppStoreLink = cursor.getString(columnIndexOrThrow9);
                stickerPack.setStickers(this.database.converter.fromJson(cursor.getString(columnIndexOrThrow10)));
                stickerPack.size = cursor.getLong(columnIndexOrThrow11);
                stickerPack.androidPlayStoreLink = cursor.getString(columnIndexOrThrow12);
                stickerPack.isWhitelisted = cursor.getInt(columnIndexOrThrow13) != 0;
                arrayList.add(stickerPack);
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }
}

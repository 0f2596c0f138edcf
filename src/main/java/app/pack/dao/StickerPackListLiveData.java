/*
 * Backs the LiveData returned by StickerPackDao.observeStickerPacks. compute() runs the DAO's
 * SELECT over all StickerPack rows on Room's query executor and maps each row as getStickerPacks
 * does. On its first run it registers an invalidation observer for the StickerPack table, whose
 * callback calls invalidate(), so compute() runs again and a fresh list is published. This
 * instance owns the query, and only finalize releases it.
 */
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
 * Each compute() call runs the query and builds a new list; an empty table gives an empty list,
 * never null.
 */
public class StickerPackListLiveData extends ComputableLiveData {
    /**
     * Gives access to the database for queries and invalidation tracking, and to the shared JSON
     * converter.
     */
    public final StickerPackDao dao;
    /**
     * Null until the first compute(). Room's tracker holds a weak observer only, so this field
     * keeps it reachable; losing it would stop further updates.
     */
    public InvalidationTracker.Observer observer;
    /**
     * Reused by every compute() call, so it is not released after each run.
     */
    public final RoomSQLiteQuery query;

    public StickerPackListLiveData(StickerPackDao stickerPackDao, Executor executor, RoomSQLiteQuery roomQuery) {
        super(executor);
        this.dao = stickerPackDao;
        this.query = roomQuery;
    }

    /**
     * Returns the query to Room's pool when the garbage collector finalizes this object.
     */
    @Override
    public void finalize() {
        this.query.release();
    }

    @Override
    public Object compute() {
        List<StickerPack> stickerPacks;
        // The observer is built and registered on the first compute() call only. Later calls
        // reuse it, so it is registered once per instance.
        if (this.observer == null) {
            this.observer = new StickerPackListObserver(this, "StickerPack");
            this.dao.database.getInvalidationTracker().addWeakObserver(this.observer);
        }
        // Runs on the executor thread. The cursor is closed in finally, but the query stays open
        // for the next run.
        Cursor cursor = this.dao.database.query(this.query);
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
            // Sized to the row count, so a table of 3 packs yields a list built with capacity 3.
            stickerPacks = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                StickerPack stickerPack = new StickerPack(cursor.getString(nameColumn), cursor.getString(publisherColumn));
                stickerPack.identifier = cursor.getInt(identifierColumn);
                stickerPack.trayImageFile = cursor.getString(trayImageFileColumn);
                stickerPack.publisherEmail = cursor.getString(publisherEmailColumn);
                stickerPack.publisherWebsite = cursor.getString(publisherWebsiteColumn);
                stickerPack.privacyPolicyWebsite = cursor.getString(privacyPolicyWebsiteColumn);
                stickerPack.licenseAgreementWebsite = cursor.getString(licenseAgreementWebsiteColumn);
                stickerPack.iosAppStoreLink = cursor.getString(iosAppStoreLinkColumn);
                stickerPack.setStickers(this.dao.converter.fromJson(cursor.getString(stickersColumn)));
                stickerPack.size = cursor.getLong(sizeColumn);
                stickerPack.androidPlayStoreLink = cursor.getString(androidPlayStoreLinkColumn);
                stickerPack.isWhitelisted = cursor.getInt(isWhitelistedColumn) != 0;
                stickerPacks.add(stickerPack);
            }
            return stickerPacks;
        } finally {
            cursor.close();
        }
    }
}

/*
 * Backs the LiveData returned by StickerPackDao.observeStickerPack. compute() runs the identifier
 * query the DAO has already bound, and publishes the matching StickerPack, or null when no row
 * matches. The first run registers an invalidation observer for the stickerpack table; its
 * callback calls invalidate(), so compute() runs again on the executor. This instance owns the
 * query and releases it only in finalize.
 */
package app.pack.dao;

import android.database.Cursor;

import app.pack.model.StickerPack;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Executor;

/**
 * Each compute() call runs the query and maps at most one row.
 */
public class StickerPackSingleLiveData extends ComputableLiveData {
    public final StickerPackDao dao;
    /**
     * Null until the first compute(). It is kept in a field because the tracker holds it weakly,
     * and without this reference updates could stop.
     */
    public InvalidationTracker.Observer observer;
    /**
     * Carries the identifier the DAO bound, and every rerun uses that same binding.
     */
    public final RoomSQLiteQuery query;

    public StickerPackSingleLiveData(StickerPackDao stickerPackDao, Executor executor, RoomSQLiteQuery roomQuery) {
        super(executor);
        this.dao = stickerPackDao;
        this.query = roomQuery;
    }

    @Override
    public void finalize() {
        // The query's only release, done when the garbage collector finalizes this object.
        this.query.release();
    }

    @Override
    public Object compute() {
        StickerPack stickerPack;
        // Created and registered on the first compute() call only, then reused.
        if (this.observer == null) {
            this.observer = new StickerPackSingleObserver(this, "stickerpack");
            this.dao.database.getInvalidationTracker().addWeakObserver(this.observer);
        }
        // Runs on the executor thread. Only the cursor is closed afterwards, and the query is kept
        // for later reruns.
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
            // Maps the first row only. When the pack is missing, for example after it is deleted
            // and the query reruns, null is published.
            if (cursor.moveToFirst()) {
                StickerPack found = new StickerPack(cursor.getString(nameColumn), cursor.getString(publisherColumn));
                found.identifier = cursor.getInt(identifierColumn);
                found.trayImageFile = cursor.getString(trayImageFileColumn);
                found.publisherEmail = cursor.getString(publisherEmailColumn);
                found.publisherWebsite = cursor.getString(publisherWebsiteColumn);
                found.privacyPolicyWebsite = cursor.getString(privacyPolicyWebsiteColumn);
                found.licenseAgreementWebsite = cursor.getString(licenseAgreementWebsiteColumn);
                found.iosAppStoreLink = cursor.getString(iosAppStoreLinkColumn);
                found.setStickers(this.dao.converter.fromJson(cursor.getString(stickersColumn)));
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
        }
    }
}

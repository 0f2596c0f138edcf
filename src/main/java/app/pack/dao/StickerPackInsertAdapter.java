/*
 * Turns a StickerPack into the bound parameters of Room's INSERT OR REPLACE statement for the
 * StickerPack table. Room compiles createQuery once, and StickerPackDao.insert calls bind with
 * each pack before executing the statement. The stickers list is serialized through the DAO's
 * converter, which is why the adapter keeps the DAO reference.
 */
package app.pack.dao;

import app.pack.model.StickerPack;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public class StickerPackInsertAdapter extends EntityInsertionAdapter {
    /**
     * Used only in bind(), to reach the DAO's JSON converter.
     */
    public final StickerPackDao dao;

    public StickerPackInsertAdapter(StickerPackDao stickerPackDao, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = stickerPackDao;
    }

    @Override
    public String createQuery() {
        // INSERT OR REPLACE replaces a row that clashes on a unique or primary key instead of
        // failing. nullif(?, 0) stores an identifier of 0 as NULL rather than 0. Bind positions 1
        // to 13 follow this column list, so adding a column shifts every later index in bind().
        return "INSERT OR REPLACE INTO `StickerPack`(`identifier`,`name`,`publisher`,`trayImageFile`,`publisherEmail`,`publisherWebsite`,`privacyPolicyWebsite`,`licenseAgreementWebsite`,`iosAppStoreLink`,`stickers`,`size`,`androidPlayStoreLink`,`isWhitelisted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * item must be a StickerPack, or the cast throws ClassCastException.
     */
    @Override
    public void bind(SupportSQLiteStatement statement, Object item) {
        StickerPack stickerPack = (StickerPack) item;
        // identifier, size and isWhitelisted are primitives, so they always bind a value and have
        // no null branch.
        statement.bindLong(1, stickerPack.identifier);
        String name = stickerPack.name;
        // Each nullable string takes the bindNull(index) branch when null, so a null field never
        // reaches bindString(index, value).
        if (name == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, name);
        }
        String publisher = stickerPack.publisher;
        if (publisher == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, publisher);
        }
        String trayImageFile = stickerPack.trayImageFile;
        if (trayImageFile == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, trayImageFile);
        }
        String publisherEmail = stickerPack.publisherEmail;
        if (publisherEmail == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, publisherEmail);
        }
        String publisherWebsite = stickerPack.publisherWebsite;
        if (publisherWebsite == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, publisherWebsite);
        }
        String privacyPolicyWebsite = stickerPack.privacyPolicyWebsite;
        if (privacyPolicyWebsite == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, privacyPolicyWebsite);
        }
        String licenseAgreementWebsite = stickerPack.licenseAgreementWebsite;
        if (licenseAgreementWebsite == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, licenseAgreementWebsite);
        }
        String iosAppStoreLink = stickerPack.iosAppStoreLink;
        if (iosAppStoreLink == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, iosAppStoreLink);
        }
        // The list is serialized to JSON first. A null result from the converter is stored as NULL
        // in the column.
        String json = this.dao.converter.toJson(stickerPack.stickers);
        if (json == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, json);
        }
        statement.bindLong(11, stickerPack.size);
        String androidPlayStoreLink = stickerPack.androidPlayStoreLink;
        if (androidPlayStoreLink == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, androidPlayStoreLink);
        }
        // Stored as 1 or 0, which every read path turns back into a boolean with != 0.
        statement.bindLong(13, stickerPack.isWhitelisted ? 1 : 0);
    }
}

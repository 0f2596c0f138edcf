package app.pack.dao;

import app.pack.model.StickerPack;

import b.t.b_2;
import b.t.e_2;
import b.v.a.f_2;

public class StickerPackInsertAdapter extends b_2 {
    public final StickerPackDao database;

    public StickerPackInsertAdapter(StickerPackDao stickerPackDao, e_2 roomDatabase) {
        super(roomDatabase);
        this.database = stickerPackDao;
    }

    @Override
    public String c() {
        // INSERT OR REPLACE replaces a row that clashes on a unique or primary key instead of
        // failing. nullif(?, 0) stores an identifier of 0 as NULL rather than 0. Bind positions 1
        // to 13 follow this column list, so adding a column shifts every later index in a().
        return "INSERT OR REPLACE INTO `StickerPack`(`identifier`,`name`,`publisher`,`trayImageFile`,`publisherEmail`,`publisherWebsite`,`privacyPolicyWebsite`,`licenseAgreementWebsite`,`iosAppStoreLink`,`stickers`,`size`,`androidPlayStoreLink`,`isWhitelisted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void a(f_2 statement, Object item) {
        // The item must be a StickerPack; anything else throws ClassCastException.
        StickerPack stickerPack = (StickerPack) item;
        statement.a(1, (long) stickerPack.identifier);
        String name = stickerPack.name;
        // Each nullable string takes the one-argument a(index) branch when null, so a null field
        // never reaches a(index, value).
        if (name == null) {
            statement.a(2);
        } else {
            statement.a(2, name);
        }
        String publisher = stickerPack.publisher;
        if (publisher == null) {
            statement.a(3);
        } else {
            statement.a(3, publisher);
        }
        String trayImageFile = stickerPack.trayImageFile;
        if (trayImageFile == null) {
            statement.a(4);
        } else {
            statement.a(4, trayImageFile);
        }
        String publisherEmail = stickerPack.publisherEmail;
        if (publisherEmail == null) {
            statement.a(5);
        } else {
            statement.a(5, publisherEmail);
        }
        String publisherWebsite = stickerPack.publisherWebsite;
        if (publisherWebsite == null) {
            statement.a(6);
        } else {
            statement.a(6, publisherWebsite);
        }
        String privacyPolicyWebsite = stickerPack.privacyPolicyWebsite;
        if (privacyPolicyWebsite == null) {
            statement.a(7);
        } else {
            statement.a(7, privacyPolicyWebsite);
        }
        String licenseAgreementWebsite = stickerPack.licenseAgreementWebsite;
        if (licenseAgreementWebsite == null) {
            statement.a(8);
        } else {
            statement.a(8, licenseAgreementWebsite);
        }
        String iosAppStoreLink = stickerPack.iosAppStoreLink;
        if (iosAppStoreLink == null) {
            statement.a(9);
        } else {
            statement.a(9, iosAppStoreLink);
        }
        // Stickers are stored as the converter's JSON text, and a null result uses the same null
        // branch as the strings.
        String json = this.database.converter.toJson(stickerPack.stickers);
        if (json == null) {
            statement.a(10);
        } else {
            statement.a(10, json);
        }
        statement.a(11, stickerPack.size);
        String androidPlayStoreLink = stickerPack.androidPlayStoreLink;
        if (androidPlayStoreLink == null) {
            statement.a(12);
        } else {
            statement.a(12, androidPlayStoreLink);
        }
        // Stored as 1 or 0; the readers treat any nonzero value as true.
        statement.a(13, (long) (stickerPack.isWhitelisted ? 1 : 0));
    }
}

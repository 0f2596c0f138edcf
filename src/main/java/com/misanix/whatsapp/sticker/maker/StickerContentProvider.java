package com.misanix.whatsapp.sticker.maker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.pack.dao.StickerDao;
import app.pack.model.StickerImage;
import app.pack.model.StickerPack;
import app.pack.repository.StickerPackFolders;

import com.misanix.whatsapp.sticker.maker.database.StickerRoomDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What WhatsApp reads to add a pack: the packs and their stickers from the database, under the
 * column names of WhatsApp's sticker-provider contract, and the images from each pack's folder.
 * WhatsApp calls it on a binder thread, so the DAO is read off the main thread.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * WhitelistCheck sends this same string as the authority query parameter, so the two must stay
     * equal.
     */
    public static final String AUTHORITY = "com.misanix.WAStickerApps.sticker.maker.stickercontentprovider";

    /**
     * These names are the cursor columns the reading app looks up, so renaming one breaks that
     * lookup.
     */
    public static final String STICKER_PACK_IDENTIFIER_IN_QUERY = "sticker_pack_identifier";
    public static final String STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name";
    public static final String STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher";
    public static final String STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon";
    public static final String ANDROID_APP_DOWNLOAD_LINK_IN_QUERY = "android_play_store_link";
    public static final String IOS_APP_DOWNLOAD_LINK_IN_QUERY = "ios_app_download_link";
    public static final String PUBLISHER_EMAIL = "sticker_pack_publisher_email";
    public static final String PUBLISHER_WEBSITE = "sticker_pack_publisher_website";
    public static final String PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website";
    public static final String LICENSE_AGREEMENT_WEBSITE = "sticker_pack_license_agreement_website";
    public static final String STICKER_FILE_NAME_IN_QUERY = "sticker_file_name";
    public static final String STICKER_FILE_EMOJI_IN_QUERY = "sticker_emoji";

    public static final String METADATA = "metadata";
    public static final String STICKERS = "stickers";
    public static final String STICKERS_ASSET = "stickers_asset";

    /**
     * These are the match results of the four path shapes; NO_MATCH (-1) falls to the default
     * branches.
     */
    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, METADATA, METADATA_CODE);
        // "*" matches exactly one path segment, so metadata/<id> matches here but
        // metadata/<id>/more matches nothing.
        MATCHER.addURI(AUTHORITY, METADATA + "/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, STICKERS + "/*", STICKERS_CODE);
        // The two wildcards are the pack identifier and the file name, read back as path segments
        // 1 and 2 in openAssetFile.
        MATCHER.addURI(AUTHORITY, STICKERS_ASSET + "/*/*", STICKERS_ASSET_CODE);
    }

    @Override
    public boolean onCreate() {
        // No database is opened here; stickerDao() opens it on the first request.
        return true;
    }

    private StickerDao stickerDao() {
        // Each call asks StickerRoomDatabase for the database again instead of holding a field.
        return StickerRoomDatabase.getDatabase(getContext()).stickerDao();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return packCursor(stickerDao().getStickerPacks());
            case METADATA_CODE_FOR_SINGLE_PACK: {
                // For metadata/<id>, the last path segment is the pack identifier.
                StickerPack stickerPack = stickerDao().getStickerPack(uri.getLastPathSegment());
                // An unknown identifier gives an empty cursor.
                return packCursor(stickerPack == null ? Collections.<StickerPack>emptyList() : Collections.singletonList(stickerPack));
            }
            case STICKERS_CODE:
                // An unknown identifier passes null on, which stickerCursor turns into an empty
                // cursor.
                return stickerCursor(stickerDao().getStickerPack(uri.getLastPathSegment()));
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor packCursor(List<StickerPack> stickerPacks) {
        // The column order here must match the value order in each row below, because MatrixCursor
        // pairs them by position.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                STICKER_PACK_IDENTIFIER_IN_QUERY,
                STICKER_PACK_NAME_IN_QUERY,
                STICKER_PACK_PUBLISHER_IN_QUERY,
                STICKER_PACK_ICON_IN_QUERY,
                ANDROID_APP_DOWNLOAD_LINK_IN_QUERY,
                IOS_APP_DOWNLOAD_LINK_IN_QUERY,
                PUBLISHER_EMAIL,
                PUBLISHER_WEBSITE,
                PRIVACY_POLICY_WEBSITE,
                LICENSE_AGREEMENT_WEBSITE});
        for (StickerPack stickerPack : stickerPacks) {
            cursor.addRow(new Object[]{
                    String.valueOf(stickerPack.identifier),
                    stickerPack.name,
                    stickerPack.publisher,
                    stickerPack.trayImageFile,
                    stickerPack.androidPlayStoreLink,
                    stickerPack.iosAppStoreLink,
                    stickerPack.publisherEmail,
                    stickerPack.publisherWebsite,
                    stickerPack.privacyPolicyWebsite,
                    stickerPack.licenseAgreementWebsite});
        }
        return cursor;
    }

    /** A pack's stickers, one row each; an unknown pack or one without stickers gives no rows. */
    private Cursor stickerCursor(StickerPack stickerPack) {
        MatrixCursor cursor = new MatrixCursor(new String[]{STICKER_FILE_NAME_IN_QUERY, STICKER_FILE_EMOJI_IN_QUERY});
        if (stickerPack != null && stickerPack.stickers != null) {
            for (StickerImage sticker : stickerPack.stickers) {
                // Stickers saved by the editor have no emojis yet; they go out as an empty text.
                cursor.addRow(new Object[]{sticker.imageFileName,
                        sticker.emojis == null ? "" : TextUtils.join(",", sticker.emojis)});
            }
        }
        return cursor;
    }

    /**
     * Opens stickers_asset/<identifier>/<file> from the pack's folder. Only the pack's tray image
     * and its stickers are served.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != STICKERS_ASSET_CODE) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        // Segment 0 is "stickers_asset"; the matcher has already guaranteed exactly three
        // segments.
        String identifier = segments.get(1);
        String fileName = segments.get(2);
        // The allowed names come from the database, not from the folder contents.
        StickerPack stickerPack = stickerDao().getStickerPack(identifier);
        List<String> fileNames = new ArrayList<>();
        if (stickerPack != null) {
            fileNames.add(stickerPack.trayImageFile);
            if (stickerPack.stickers != null) {
                for (StickerImage sticker : stickerPack.stickers) {
                    fileNames.add(sticker.imageFileName);
                }
            }
        }
        // A name the pack does not list, or any name for an unknown pack, throws
        // FileNotFoundException before any file is opened.
        if (!fileNames.contains(fileName)) {
            throw new FileNotFoundException("No file " + fileName + " in pack " + identifier);
        }
        File file = new File(StickerPackFolders.getPackFolder(identifier, getContext()), fileName);
        // This opens the descriptor read-only; with UNKNOWN_LENGTH, the reader reads from offset 0
        // to the end of the file. ParcelFileDescriptor.open throws FileNotFoundException when the
        // listed file is missing from the folder.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
                0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                // dir types describe cursors with many rows and item types a single row, which
                // matches what query returns for each code.
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + METADATA;
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + METADATA;
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + STICKERS;
            case STICKERS_ASSET_CODE:
                // The tray image is a PNG; the stickers are WebP.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Packs are written only through the app's own DAO, never through this provider.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}

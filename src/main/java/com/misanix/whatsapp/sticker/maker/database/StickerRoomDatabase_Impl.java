/*
 * Concrete Room database for the sticker schema. It builds the SQLite open helper around a
 * StickerPackOpenHelperDelegate at schema version 1, observes the StickerPack table for changes,
 * and lazily creates a single StickerPackDao that it shares for every stickerDao call.
 * onDatabaseOpened stores the opened handle and starts the invalidation tracker, so queries and
 * change notifications depend on the delegate calling it when the database opens.
 */
package com.misanix.whatsapp.sticker.maker.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.pack.dao.StickerDao;
import app.pack.dao.StickerPackDao;
import app.pack.dao.StickerPackOpenHelperDelegate;

public final class StickerRoomDatabase_Impl extends StickerRoomDatabase {
    public volatile StickerDao _stickerDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The two strings are the schema identity hashes that RoomOpenHelper checks against the
        // ones stored in the database, and the delegate receives this database and version 1.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new StickerPackOpenHelperDelegate(this, 1), "48d080bcddebe657e4d717980a9a95d5", "89f2d381da981f2d7aed15b3c7057b95");
        Context context = configuration.context;
        String name = configuration.name;
        // No helper can be built without a context, so a null context fails at once with
        // IllegalArgumentException instead of reaching the factory.
        if (context != null) {
            return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(openCallback).build());
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Only StickerPack is listed, so change notifications fire for writes to that table alone.
        return new InvalidationTracker(this, "StickerPack");
    }

    @Override
    public void clearAllTables() {
        // Getting the writable database opens it if needed before the transaction starts. The
        // finally block always ends the transaction, which rolls the delete back unless it was
        // marked successful.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            db.execSQL("DELETE FROM `StickerPack`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * Called from the open helper's onOpen: what Room's generated onOpen does, which the delegate
     * in app.pack.dao cannot reach itself.
     */
    public void onDatabaseOpened(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public StickerDao stickerDao() {
        StickerDao stickerDao;
        // The fast path returns without locking once the DAO exists. The volatile field makes the
        // published DAO visible to other threads, and the re-check under the lock ensures only one
        // StickerPackDao is ever created.
        if (this._stickerDao != null) {
            return this._stickerDao;
        }
        synchronized (this) {
            if (this._stickerDao == null) {
                this._stickerDao = new StickerPackDao(this);
            }
            stickerDao = this._stickerDao;
        }
        return stickerDao;
    }
}

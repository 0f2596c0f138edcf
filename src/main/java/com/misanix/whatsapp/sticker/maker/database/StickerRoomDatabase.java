/*
 * Provides one process-wide Room database for stickers, opened lazily from the application context
 * and named "sticker_database", and hands out the sticker DAO through an abstract method that a
 * subclass supplies.
 */
package com.misanix.whatsapp.sticker.maker.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.pack.dao.StickerDao;

public abstract class StickerRoomDatabase extends RoomDatabase {
    public static StickerRoomDatabase instance;

    /**
     * Double-checked locking on the class object: the outer check skips the lock once the database
     * exists, and the inner check stops two racing threads from each building one.
     */
    public static final StickerRoomDatabase getDatabase(Context context) {
        if (instance == null) {
            Class<StickerRoomDatabase> databaseClass = StickerRoomDatabase.class;
            synchronized (databaseClass) {
                if (instance == null) {
                    Context applicationContext = context.getApplicationContext();
                    instance = Room.databaseBuilder(applicationContext, databaseClass, "sticker_database").build();
                }
            }
        }
        return instance;
    }

    public abstract StickerDao stickerDao();
}

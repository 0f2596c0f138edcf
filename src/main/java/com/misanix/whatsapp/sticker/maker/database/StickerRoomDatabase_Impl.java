package com.misanix.whatsapp.sticker.maker.database;

import android.content.Context;

import b.t.f_2;
import b.v.a.a.e_2;

import app.pack.dao.StickerDao;
import app.pack.dao.StickerPackDao;
import app.pack.dao.StickerPackOpenHelperDelegate;

public final class StickerRoomDatabase_Impl extends StickerRoomDatabase {
    public volatile StickerDao _stickerDao;

    @Override
    public b.v.a.c_2 a(b.t.a_2 configuration) {
        // The two hash strings are passed through unchanged and must stay as given.
        f_2 openCallback = new f_2(configuration, new StickerPackOpenHelperDelegate(this, 1), "48d080bcddebe657e4d717980a9a95d5", "89f2d381da981f2d7aed15b3c7057b95");
        Context context = configuration.b;
        String name = configuration.c;
        // A configuration without a context cannot open the database, so this throws instead.
        if (context != null) {
            return ((e_2) configuration.a).a(new b.v.a.c_2.b_2(context, name, openCallback));
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public b.t.d_2 c() {
        // Tracks the single table named StickerPack.
        return new b.t.d_2(this, "StickerPack");
    }

    @Override
    public StickerDao stickerDao() {
        StickerDao stickerDao;
        // Fast path without locking; _stickerDao is volatile, so a finished DAO is seen by every
        // thread.
        if (this._stickerDao != null) {
            return this._stickerDao;
        }
        synchronized (this) {
            if (this._stickerDao == null) {
                this._stickerDao = new StickerPackDao(this);
            }
            // Read under the lock so the value returned is the one this block saw or created.
            stickerDao = this._stickerDao;
        }
        return stickerDao;
    }
}

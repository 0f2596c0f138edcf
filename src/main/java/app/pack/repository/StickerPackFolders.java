/*
 * Builds folder paths under the app's private files directory; it only returns paths and creates
 * no folders.
 */
package app.pack.repository;

import android.content.Context;

import com.misanix.whatsapp.sticker.maker.Global;

import java.io.File;

/**
 * Where the packs' images live: one folder per pack identifier inside the app's "stickers" folder.
 */
public final class StickerPackFolders {

    /** The folder that holds the pack folders. */
    public static String getStickersFolder(String identifier) {
        // This resolves through Global.getInstance(), so it depends on the Application's onCreate
        // having already run.
        return stickersFolder(Global.getInstance()).getPath();
    }

    /** The folder of the pack with this identifier. */
    public static String getPackFolder(String identifier, Context context) {
        // Using the application context means an activity context gives the same path.
        return new File(stickersFolder(context.getApplicationContext()), identifier).getPath();
    }

    private static File stickersFolder(Context context) {
        return new File(context.getFilesDir(), "stickers");
    }
}

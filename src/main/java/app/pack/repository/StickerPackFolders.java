package c.d.c.d;

import android.content.Context;

import com.misanix.whatsapp.sticker.maker.Global;

import java.io.File;

/**
 * Where the packs' images live: one folder per pack identifier inside the app's "stickers" folder.
 */
public final class c_2 {

    /** The folder that holds the pack folders. */
    public static String a(String identifier) {
        return new File(Global.getInstance().getFilesDir(), "stickers").getPath();
    }

    /** The folder of the pack with this identifier. */
    public static String a(String identifier, Context context) {
        return new File(new File(context.getApplicationContext().getFilesDir(), "stickers"), identifier).getPath();
    }
}

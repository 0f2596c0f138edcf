/*
 * Holds two static probes for another app: isInstalled checks that a package exists and is
 * enabled. isWhitelisted queries that package's whitelist-check provider, passing this app's
 * provider authority and a pack identifier. Either package-name constant can be passed to both.
 */
package app.sticker.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.misanix.whatsapp.sticker.maker.StickerContentProvider;

/**
 * Asks the package manager whether a WhatsApp app is installed, and that app's whitelist provider
 * whether it already holds a pack.
 */
public final class WhitelistCheck {
    public static final String CONSUMER_WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    public static final String SMB_WHATSAPP_PACKAGE_NAME = "com.whatsapp.w4b";

    public static boolean isInstalled(String packageName, PackageManager packageManager) {
        if (packageManager == null) {
            return false;
        }
        try {
            // A package that is installed but disabled counts as not installed.
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when that app's provider answers 1 in its result column for this pack. */
    public static boolean isWhitelisted(Context context, String identifier, String packageName) {
        // The other app's provider authority is its package name plus a fixed suffix; the query
        // parameters tell it which provider and pack to look for.
        Uri uri = new Uri.Builder().scheme("content")
                .authority(packageName + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        // query returns null when the other app has no such provider, and that is read as not
        // whitelisted.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            // An empty cursor gives false; a cursor without a "result" column throws
            // IllegalArgumentException from getColumnIndexOrThrow.
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } finally {
            cursor.close();
        }
    }
}

/*
 * Wraps the app's private SharedPreferences file named by prefsName and reads flags from it.
 * getPreferences looks up the file through the stored Application on each call, and
 * shouldShowRating reads the rating flag from it.
 */
package app.sticker.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AppPrefs {

    /**
     * Held for the object's lifetime and used for every preferences lookup.
     */
    public final Application application;
    public final String prefsName = "thestickerr";

    public final String openTimeKey = "main_open_time";
    public final String ratingKey = "show_rating";

    // Category lists built when the class loads; the results are not kept.
    static {
        // Each entry is a comma-separated pair of strings.
        CollectionsKt.listOf(new String[]{"Home,Home", "movies,Movies", "Memes,Memes", "Sarcasm,Sarcasm", "Funny,Funny",
                "Angry, Angry"});
        CollectionsKt.listOf(new String[]{"Home,Home", "game of thrones,GOT", "avengers,Avengers", "new year 2019,New Year",
                "hollywood,Hollywood", "Sarcasm,Sarcasm", "bollywood,Bollywood", "movies,Movies", "Memes,Memes",
                "Funny,Funny", "Angry, Angry"});
    }

    public AppPrefs(Application app) {
        if (app == null) {
            Intrinsics.checkNotNullParameter(app, "context");
            throw null;
        }
        application = app;
    }

    public final boolean shouldShowRating() {
        if (ratingKey != null) {
            // Defaults to true, so the rating prompt shows until a false value is stored under
            // this key.
            return getPreferences().getBoolean(ratingKey, true);
        } else {
            Intrinsics.checkNotNullParameter(ratingKey, "key");
            throw null;
        }
    }

    /**
     * Context.MODE_PRIVATE means only this app can read the file; Android returns the same
     * instance for the same name.
     */
    public final SharedPreferences getPreferences() {
        SharedPreferences preferences = application.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Throws if the platform returned null; the string is only the label used in that error.
        Intrinsics.checkNotNullExpressionValue(preferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
        return preferences;
    }
}

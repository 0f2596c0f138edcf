package app.sticker.data;

import android.app.Application;
import android.content.SharedPreferences;

import e.a.c_2;
import e.d.b.h_2;

public final class AppPrefs {

    public final Application application;
    public final String prefsName = "thestickerr";

    public final String openTimeKey = "main_open_time";
    public final String ratingKey = "show_rating";

    // Category lists built when the class loads; the results are not kept.
    static {
        c_2.b(new String[]{"Home,Home", "movies,Movies", "Memes,Memes", "Sarcasm,Sarcasm", "Funny,Funny",
                "Angry, Angry"});
        c_2.b(new String[]{"Home,Home", "game of thrones,GOT", "avengers,Avengers", "new year 2019,New Year",
                "hollywood,Hollywood", "Sarcasm,Sarcasm", "bollywood,Bollywood", "movies,Movies", "Memes,Memes",
                "Funny,Funny", "Angry, Angry"});
    }

    /**
     * A null application ends in an exception instead of a half-built object.
     */
    public AppPrefs(Application app) {
        if (app == null) {
            h_2.a("context");
            throw null;
        }
        application = app;
    }

    /**
     * Returns true until a false value has been stored under the rating key.
     */
    public final boolean shouldShowRating() {
        String str = ratingKey;
        if (str != null) {
            return getPreferences().getBoolean(str, true);
        } else {
            h_2.a("key");
            throw null;
        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so only this app can read the file; Android returns the same
     * instance for the same name.
     */
    public final SharedPreferences getPreferences() {
        SharedPreferences preferences = application.getSharedPreferences(prefsName, 0);
        h_2.a(preferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
        return preferences;
    }
}

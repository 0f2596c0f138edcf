/*
 * An Application subclass whose onCreate publishes the instance for static access and creates the
 * Firebase Analytics handle. The preferences wrapper is made only when first requested.
 */
package com.misanix.whatsapp.sticker.maker;

import android.app.Application;

import app.sticker.data.AppPrefs;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application: holds the one instance that AnalyticsLogger and the screens reach through
 * getInstance().
 */
public class Global extends Application {
    private static Global instance;

    private FirebaseAnalytics firebaseAnalytics;
    private AppPrefs sharePref;

    public static Global getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate has run, getInstance() returns null, and so do the static helpers that
        // rely on it.
        instance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    /**
     * The first call creates the AppPrefs and later calls reuse it.
     */
    public AppPrefs requireSharePref() {
        if (sharePref == null) {
            sharePref = new AppPrefs(this);
        }
        return sharePref;
    }
}

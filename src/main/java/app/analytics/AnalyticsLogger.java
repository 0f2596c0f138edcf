/*
 * Sends an event name to the Firebase Analytics instance held by Global, using an empty Bundle
 * when no parameters are given.
 */
package app.analytics;

import android.os.Bundle;

import com.misanix.whatsapp.sticker.maker.Global;

public final class AnalyticsLogger {

    static public final void logEvent(String eventName) {
        logEvent(new Bundle(), eventName);
    }

    static public final void logEvent(Bundle bundle, String eventName) {
        Global.getInstance().getFirebaseAnalytics().logEvent(eventName, bundle);
    }

}

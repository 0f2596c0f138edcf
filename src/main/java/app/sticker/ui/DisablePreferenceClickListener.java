/*
 * Handles a dialog button press by closing the dialog, calling MainActivity.startPlayStore with
 * the held activity, then storing false under the rating key in the global AppPrefs preferences,
 * written with apply.
 */
package app.sticker.ui;

import android.content.DialogInterface;

import app.sticker.data.AppPrefs;

import com.misanix.whatsapp.sticker.maker.Global;
import com.misanix.whatsapp.sticker.maker.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DisablePreferenceClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        MainActivity.startPlayStore(activity);
        AppPrefs sharePref = Global.getInstance().requireSharePref();
        String ratingKey = sharePref.ratingKey;
        if (ratingKey != null) {
            sharePref.getPreferences()
                    .edit()
                    .putBoolean(ratingKey, false)
                    .apply();
            return;
        }
        // The key has not been initialized yet
        Intrinsics.checkNotNullParameter(ratingKey, "key");
        throw null;
    }

    public DisablePreferenceClickListener(MainActivity activity) {
        this.activity = activity;
    }

}

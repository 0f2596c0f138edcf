/*
 * A single-activity host: onCreate installs the pack list fragment, and replaceFragment swaps
 * whatever fills the main container for another screen. It also builds the rating prompt, whose
 * positive button goes to DisablePreferenceClickListener and whose negative button goes to a
 * shared dismiss listener. startPlayStore opens the app's store listing.
 */
package com.misanix.whatsapp.sticker.maker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.pack.dialog.PackListFragment;
import app.sticker.ui.DisablePreferenceClickListener;
import app.sticker.ui.DismissDialogListener;
import app.sticker.ui.ViewIds;

import com.misanix.WAStickerApps.sticker.maker.R;

/**
 * The launcher: shows the pack list, and each screen the list or a pack hands it, in one container.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation, the fragment manager restores the current screen itself, and adding
        // the list again would cover it.
        if (savedInstanceState == null) {
            replaceFragment(PackListFragment.newInstance());
        }
    }

    public void replaceFragment(Fragment fragment) {
        // The transaction is not added to the back stack, so Back leaves the activity instead of
        // returning to the previous screen.
        getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.frameLayout_main_fragment, fragment)
                .commit();
    }

    public void showRatingDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DisablePreferenceClickListener(this))
                .setNegativeButton(R.string.later, DismissDialogListener.INSTANCE)
                .show();
    }

    /** Opens the app's store page, or its web address where no store app takes it. */
    public static void startPlayStore(MainActivity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market scheme is tried first; when no app handles it, ActivityNotFoundException
            // triggers the web fallback below.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This second startActivity is not guarded, so a device with no browser either would
            // still throw.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}

package com.misanix.whatsapp.sticker.maker;

import static com.misanix.whatsapp.sticker.maker.PackListTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.pack.constants.StickerPackDetailFragment;
import app.pack.dialog.PackListFragment;
import app.pack.model.StickerImage;
import app.pack.model.StickerPack;
import app.pack.repository.StickerPackFolders;

import com.misanix.WAStickerApps.sticker.maker.R;
import com.misanix.whatsapp.sticker.maker.database.StickerRoomDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppHandOverTest {
    static final String AUTHORITY = "com.misanix.WAStickerApps.sticker.maker.stickercontentprovider";

    /** A WhatsApp app's whitelist provider: answers 1 for the pack it holds, asked with our authority. */
    public static class WhitelistProvider extends ContentProvider {
        String pack;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{uri.getPath().equals("/is_whitelisted")
                    && AUTHORITY.equals(uri.getQueryParameter("authority"))
                    && uri.getQueryParameter("identifier").equals(pack) ? 1 : 0});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void closeDatabase() {
        StickerRoomDatabase.instance.close();
        StickerRoomDatabase.instance = null;
    }

    /** Stores pack 1, "Cats" by Ann, with its tray image and this many stickers. */
    static void savePack(int stickers) throws Exception {
        StickerPack pack = new StickerPack("Cats", "Ann");
        pack.identifier = 1;
        pack.trayImageFile = "tray.png";
        List<StickerImage> images = new ArrayList<>();
        for (int i = 0; i < stickers; i++) {
            images.add(new StickerImage(i + ".webp", i == 0 ? Arrays.asList("😀", "😺") : null));
        }
        pack.setStickers(images);
        Thread insert = new Thread(() -> StickerRoomDatabase.getDatabase(Global.getInstance()).stickerDao().insert(pack));
        insert.start();
        insert.join();
    }

    /** Starts the app and opens pack 1's screen once it shows this many stickers. */
    static MainActivity openPack(int stickers) throws Exception {
        shadowOf(Global.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.replaceFragment(StickerPackDetailFragment.Companion.newInstance("1", "Cats"));
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.rv_sticker_list);
            return list != null && list.getAdapter().getItemCount() == stickers;
        });
        return activity;
    }

    static WhitelistProvider installWhatsApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(Global.getInstance().getPackageManager()).installPackage(info);
        return Robolectric.setupContentProvider(WhitelistProvider.class, packageName + ".provider.sticker_whitelist_check");
    }

    /** Clicks the view and returns the toast it shows, or null. */
    static String click(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.shownToastCount() == 0 ? null : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addToWhatsApp() throws Exception {
        savePack(2);
        MainActivity activity = openPack(2);
        String prompt = activity.getString(R.string.add_pack_fail_prompt_update_whatsapp);
        assertEquals(activity.getString(R.string.min_3), click(activity, R.id.btn_add_pack_to_whatsapp));
        savePack(3);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_sticker_list)).getAdapter().getItemCount() == 3);
        assertEquals(prompt, click(activity, R.id.btn_add_pack_to_whatsapp));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Only the business app is installed, and neither app holds the pack: the user picks one.
        WhitelistProvider business = installWhatsApp("com.whatsapp.w4b");
        assertNull(click(activity, R.id.btn_add_pack_to_whatsapp));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent add = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("1", add.getStringExtra("sticker_pack_id"));
        assertEquals("Cats", add.getStringExtra("sticker_pack_name"));
        assertEquals(AUTHORITY, add.getStringExtra("sticker_pack_authority"));

        WhitelistProvider consumer = installWhatsApp("com.whatsapp");
        consumer.pack = "1";
        assertNull(click(activity, R.id.btn_add_pack_to_whatsapp));
        assertEquals("com.whatsapp.w4b", shadowOf(activity).getNextStartedActivity().getPackage());
        consumer.pack = null;
        business.pack = "1";
        assertNull(click(activity, R.id.btn_add_pack_to_whatsapp));
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
        consumer.pack = "1";
        assertEquals(prompt, click(activity, R.id.btn_add_pack_to_whatsapp));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(activity.findViewById(R.id.btn_add_pack_to_whatsapp).isEnabled());
        activity.replaceFragment(StickerPackDetailFragment.Companion.newInstance("1", "Cats"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.findViewById(R.id.btn_add_pack_to_whatsapp).isEnabled());
    }

    /** Reads the provider as WhatsApp does, from a thread other than the main one. */
    static <T> T off(java.util.concurrent.Callable<T> read) throws Exception {
        Object[] result = new Object[1];
        Thread thread = new Thread(() -> {
            try {
                result[0] = read.call();
            } catch (Exception e) {
                result[0] = e;
            }
        });
        thread.start();
        thread.join();
        if (result[0] instanceof Exception) {
            throw (Exception) result[0];
        }
        return (T) result[0];
    }

    static List<String> rows(Cursor cursor) {
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.append(i == 0 ? "" : "|").append(cursor.getString(i));
            }
            rows.add(row.toString());
        }
        cursor.close();
        return rows;
    }

    @Test
    public void whatsAppReadsPack() throws Exception {
        savePack(2);
        File folder = new File(StickerPackFolders.getPackFolder("1", Global.getInstance()));
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "1.webp"))) {
            out.write(new byte[]{7, 8, 9});
        }
        new File(folder, "other.webp").createNewFile();
        ContentResolver resolver = Global.getInstance().getContentResolver();
        String base = "content://" + AUTHORITY + "/";

        Cursor metadata = off(() -> resolver.query(Uri.parse(base + "metadata"), null, null, null, null));
        assertArrayEquals(new String[]{"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher",
                "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website"}, metadata.getColumnNames());
        String row = "1|Cats|Ann|tray.png|https://play.google.com/store/apps/details?id=com.example.app|||||";
        assertEquals(Arrays.asList(row), rows(metadata));
        assertEquals(Arrays.asList(row), rows(off(() -> resolver.query(Uri.parse(base + "metadata/1"), null, null, null, null))));
        assertEquals(0, rows(off(() -> resolver.query(Uri.parse(base + "metadata/2"), null, null, null, null))).size());

        Cursor stickers = off(() -> resolver.query(Uri.parse(base + "stickers/1"), null, null, null, null));
        assertArrayEquals(new String[]{"sticker_file_name", "sticker_emoji"}, stickers.getColumnNames());
        assertEquals(Arrays.asList("0.webp|😀,😺", "1.webp|"), rows(stickers));

        try (InputStream in = off(() -> resolver.openInputStream(Uri.parse(base + "stickers_asset/1/1.webp")))) {
            assertArrayEquals(new byte[]{7, 8, 9}, new byte[]{(byte) in.read(), (byte) in.read(), (byte) in.read()});
            assertEquals(-1, in.read());
        }
        try {
            off(() -> resolver.openInputStream(Uri.parse(base + "stickers_asset/1/other.webp")));
            fail("a file that is not the pack's was served");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void ratingDialogAfterWhatsApp() throws Exception {
        savePack(3);
        MainActivity activity = openPack(3);
        installWhatsApp("com.whatsapp");
        backFromWhatsApp(activity, Activity.RESULT_CANCELED);
        assertTrue(logged("added_to_whatsapp_result {add_to_whatsapp_result=0}"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        backFromWhatsApp(activity, Activity.RESULT_OK);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.misanix.WAStickerApps.sticker.maker", store.getDataString());

        backFromWhatsApp(activity, Activity.RESULT_OK);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Hands the pack to WhatsApp and comes back with this result. */
    static void backFromWhatsApp(MainActivity activity, int result) {
        click(activity, R.id.btn_add_pack_to_whatsapp);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), result, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.type == Log.INFO && item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void analyticsReachLog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PackListFragment packList = (PackListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.frameLayout_main_fragment);
        activity.findViewById(R.id.fab_add_pack).performClick();
        assertTrue(logged("new_pack_fab_clicked {}"));
        PackListTest.fill(PackListTest.dialogOf(packList), "Cats", "Ann");
        assertTrue(logged("new_sticker_pack_created {pack_author=Ann, pack_name=Cats}"));

        RecyclerView list = PackListTest.packList(activity);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.btn_add_sticker);
        assertTrue(logged("add_new_sticker_clicked {pack_current_size=0, pack_name=Cats}"));
        click(activity, R.id.btn_add_pack_to_whatsapp);
        assertTrue(logged("add_to_whatsapp_clicked {pack_current_size=0, pack_name=Cats}"));
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        assertTrue(logged("pack_deleted {pack_current_size=0, pack_name=Cats}"));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main_fragment) instanceof PackListFragment);
    }
}

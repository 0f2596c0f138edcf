/*
 * Exercises the pack detail screen reached by tapping the first row of the pack list: its sticker
 * grid and tray icon, deleting the pack, and adding, replacing or removing stickers. Each test
 * seeds pack "Cats" and pack "Dogs" through the DAO, then opens the screen with open. It then runs
 * the editor the screen launched, using the StickerEditorTest helpers, and finishes it. Results
 * are checked in the database, read with pack off the main thread, and in the files of pack 1's
 * folder. Identifier "1" depends on each test starting from a new database, which tearDown
 * arranges by closing and clearing the instance; it also tears down Glide's singleton.
 */
package com.misanix.whatsapp.sticker.maker;

import static com.misanix.whatsapp.sticker.maker.PackListTest.packList;
import static com.misanix.whatsapp.sticker.maker.PackListTest.waitFor;
import static com.misanix.whatsapp.sticker.maker.StickerEditorTest.done;
import static com.misanix.whatsapp.sticker.maker.StickerEditorTest.png;
import static com.misanix.whatsapp.sticker.maker.StickerEditorTest.startEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pack.constants.StickerPackDetailFragment;
import app.pack.dao.StickerDao;
import app.pack.dialog.PackListFragment;
import app.pack.model.StickerImage;
import app.pack.model.StickerPack;
import app.pack.repository.StickerPackFolders;
import app.pack.repository.StickerRepository;
import app.sticker.ui.ViewIds;

import com.bumptech.glide.Glide;
import com.misanix.WAStickerApps.sticker.maker.R;
import com.misanix.whatsapp.sticker.maker.activities.StickerEditorActivity;
import com.misanix.whatsapp.sticker.maker.database.StickerRoomDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackScreenTest {
    /**
     * Set by open; shown, grid, sticker and editorIntent all read it, so open must run first.
     */
    MainActivity activity;

    @After
    public void tearDown() {
        Glide.tearDown();
        StickerRoomDatabase.instance.close();
        StickerRoomDatabase.instance = null;
    }

    static StickerDao dao() {
        return StickerRoomDatabase.getDatabase(Global.getInstance()).stickerDao();
    }

    static File folder(String id) {
        // Sticker and tray file names are resolved inside this folder, which the repository
        // reports for the given pack id.
        return new File(StickerPackFolders.getPackFolder(id, Global.getInstance()));
    }

    /** Reads pack 1 off the main thread, as Room asks. */
    static StickerPack pack() throws Exception {
        // The one-element array lets the lambda hand its result back, and the join makes that
        // write visible here. The result is null once the pack has been deleted.
        StickerPack[] read = new StickerPack[1];
        Thread thread = new Thread(() -> read[0] = dao().getStickerPack("1"));
        thread.start();
        thread.join();
        return read[0];
    }

    static List<String> names(StickerPack pack) {
        List<String> names = new ArrayList<>();
        for (StickerImage sticker : pack.stickers) {
            names.add(sticker.imageFileName);
        }
        return names;
    }

    /**
     * Stores packs "Cats" (identifier 1, with this tray file and these stickers; the first {@code files}
     * of them written as green PNGs) and "Dogs".
     */
    static void seed(String tray, int count, int files) throws Exception {
        StickerPack cats = new StickerPack("Cats", "Ann");
        cats.trayImageFile = tray;
        List<StickerImage> stickers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Stickers are named s0.webp, s1.webp and so on, with null emojis. For example,
            // seed(null, 3, 2) stores three stickers but writes files only for s0 and s1. The
            // files hold PNG data; only the name has to match.
            stickers.add(new StickerImage("s" + i + ".webp", null));
            if (i < files) {
                png(new File(folder("1"), "s" + i + ".webp"), Color.GREEN, 64);
            }
        }
        // The list is set before the insert so the stored pack carries it.
        cats.setStickers(stickers);
        Thread insert = new Thread(() -> {
            dao().insert(cats);
            dao().insert(new StickerPack("Dogs", "Bob"));
        });
        insert.start();
        insert.join();
    }

    /** Starts the app, taps pack 1 in the list and returns the pack screen. */
    StickerPackDetailFragment open(boolean granted) throws Exception {
        if (granted) {
            // Permissions are granted on the application object; open(false) leaves them denied,
            // so the screen's permission checks fail.
            shadowOf(Global.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = packList(activity);
        // The row has to be laid out before it can be clicked.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling commits the fragment replacement started by the tap before shown reads the
        // container.
        shadowOf(Looper.getMainLooper()).idle();
        return (StickerPackDetailFragment) shown();
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.frameLayout_main_fragment);
    }

    RecyclerView grid() {
        return activity.findViewById(R.id.rv_sticker_list);
    }

    View sticker(int position) throws Exception {
        // Grid rows bind after the adapter gets its data, so each lookup waits for its row first.
        waitFor(() -> grid().findViewHolderForAdapterPosition(position) != null);
        return grid().findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean shows(ImageView view, int color) {
        Drawable drawable = view.getDrawable();
        // Only the centre pixel is compared, so a placeholder or another colour fails. A drawable
        // that is not a BitmapDrawable, such as one not yet replaced by the loaded image, also
        // gives false.
        return drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap().getPixel(drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2) == color;
    }

    static BitmapFactory.Options bounds(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth, outHeight and outMimeType without decoding pixels;
        // the null bitmap it returns is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        return options;
    }

    /** The editor that the pack screen started last, checked for its type and index. */
    Intent editorIntent(int type, int index) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch.
        // Missing int extras read as 0, so a missing key fails against the expected type 3 or 4
        // and against index -1.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerEditorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("sticker.from", 0));
        assertEquals("1", intent.getStringExtra("sticker_pack_id"));
        assertEquals(index, intent.getIntExtra("sticker_index", 0));
        return intent;
    }

    @Test
    public void openPackShowsStickersAndTrayIcon() throws Exception {
        seed(null, 2, 2);
        StickerPackDetailFragment fragment = open(true);
        RecyclerView grid = grid();
        // The grid lays stickers out in three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            ImageView image = sticker(i).findViewById(R.id.imgv_sticker_item);
            // Images load asynchronously, so each cell is waited on until its centre turns green.
            waitFor(() -> shows(image, Color.GREEN));
        }
        // A new pack has no tray file yet: the placeholder stays in its place
        ImageView tray = activity.findViewById(R.id.imgv_stick_tray_icon_create);
        waitFor(() -> tray.getDrawable() != null);
        // The tray gets a drawable, but not the green bitmap of a sticker file.
        assertFalse(shows(tray, Color.GREEN));
        // A pack value with no sticker list empties the grid
        fragment.updateStickers(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void savingStickersClosesTheirFiles() throws Exception {
        StickerRepository repository = new StickerRepository(Global.getInstance());
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        repository.saveStickerImage("1", "s0.webp", bitmap);
        // The count is taken after one save, so anything opened once and kept is already included.
        // Five more saves must leave the count unchanged, which means each save closes what it
        // opens. /proc/self/fd exists only on Linux hosts.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 5; i++) {
            repository.saveStickerImage("1", "s0.webp", bitmap);
        }
        assertEquals(open, new File("/proc/self/fd").list().length);
    }

    @Test
    public void deletePackGoesBackToList() throws Exception {
        seed(null, 0, 0);
        open(true);
        // The delete menu item removes the pack and returns to the list screen.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        waitFor(() -> shown() instanceof PackListFragment);
        assertNull(pack());
        RecyclerView list = packList(activity);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // Only the other seeded pack is left.
        assertEquals("Dogs", PackListTest.rowText(list, 0, ViewIds.tv_sticker_pack_name));
    }

    @Test
    public void trayIconFromEditor() throws Exception {
        // Written before seeding, so the stored tray name points at a real 96-pixel green image.
        File old = png(new File(folder("1"), "old.png"), Color.GREEN, 96);
        seed("old.png", 0, 0);
        open(false);
        ImageView tray = activity.findViewById(R.id.imgv_stick_tray_icon_create);
        waitFor(() -> shows(tray, Color.GREEN));

        // Without CAMERA and WRITE_EXTERNAL_STORAGE the tray area opens no editor
        shadowOf(activity).clearNextStartedActivities();
        // rl_image_back is the tray icon's tap area; without the permissions the tap starts
        // nothing.
        activity.findViewById(R.id.rl_image_back).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Global.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.rl_image_back).performClick();
        // Type 3 with index -1 is the tray-icon launch; the editor picks a blue image and finishes
        // with RESULT_OK.
        done(startEditor(editorIntent(3, -1), Color.BLUE));

        String trayFile = pack().trayImageFile;
        // The new tray image gets a new file name, and the old file is deleted further down.
        assertNotEquals("old.png", trayFile);
        File file = new File(folder("1"), trayFile);
        // The tray is saved as a 96x96 PNG under 50 KB, even though the picked image is 200x200.
        BitmapFactory.Options options = bounds(file);
        assertEquals("image/png", options.outMimeType);
        assertEquals(96, options.outWidth);
        assertEquals(96, options.outHeight);
        assertTrue(file.length() < 50 * 1024);
        assertFalse(old.exists());
        waitFor(() -> shows(tray, Color.BLUE));
    }

    @Test
    public void addStickerUpToThirty() throws Exception {
        seed(null, 29, 0);
        StickerPackDetailFragment fragment = open(true);
        activity.findViewById(R.id.btn_add_sticker).performClick();
        // Adding uses type 4 with index -1, which means no existing sticker is being replaced.
        done(startEditor(editorIntent(4, -1), Color.BLUE));

        StickerPack pack = pack();
        assertEquals(30, pack.stickers.size());
        // Existing stickers keep their order and the new one is appended at index 29.
        assertEquals("s28.webp", pack.stickers.get(28).imageFileName);
        File file = new File(folder("1"), pack.stickers.get(29).imageFileName);
        BitmapFactory.Options options = bounds(file);
        // New stickers are saved as 512x512 WebP files under 100 KB.
        assertEquals("image/webp", options.outMimeType);
        assertEquals(512, options.outWidth);
        assertEquals(512, options.outHeight);
        assertTrue(file.length() < 100 * 1024);

        // At 30 stickers the button refuses with most_30 and opens no editor
        waitFor(() -> grid().getAdapter().getItemCount() == 30);
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.btn_add_sticker).performClick();
        assertEquals(fragment.getString(R.string.most_30), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapStickerReplacesIt() throws Exception {
        seed(null, 3, 3);
        open(true);
        sticker(1).performClick();
        // Tapping the sticker at position 1 launches type 4 with index 1, which replaces that
        // sticker.
        done(startEditor(editorIntent(4, 1), Color.BLUE));

        List<String> names = names(pack());
        assertEquals(3, names.size());
        assertEquals("s0.webp", names.get(0));
        // The replacement takes the same position under a new file name; the old file is deleted
        // and its neighbours are left alone.
        assertNotEquals("s1.webp", names.get(1));
        assertEquals("s2.webp", names.get(2));
        assertTrue(new File(folder("1"), names.get(1)).exists());
        assertFalse(new File(folder("1"), "s1.webp").exists());
        assertTrue(new File(folder("1"), "s0.webp").exists());
    }

    @Test
    public void removeIconRemovesSticker() throws Exception {
        seed(null, 4, 0);
        StickerPackDetailFragment fragment = open(true);
        // The remove icon deletes the sticker directly without starting the editor.
        sticker(0).findViewById(R.id.imgv_remove).performClick();
        waitFor(() -> grid().getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("s1.webp", "s2.webp", "s3.webp"), names(pack()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With Add to WhatsApp disabled, a pack of exactly 3 keeps its stickers
        activity.findViewById(R.id.btn_add_pack_to_whatsapp).setEnabled(false);
        sticker(0).findViewById(R.id.imgv_remove).performClick();
        // The tap is refused synchronously; the later result s2, s3 shows that this tap removed
        // nothing and the next one removed s1.
        assertEquals(fragment.getString(R.string.min_3), ShadowToast.getTextOfLatestToast());
        // Enabled, it goes below 3
        activity.findViewById(R.id.btn_add_pack_to_whatsapp).setEnabled(true);
        sticker(0).findViewById(R.id.imgv_remove).performClick();
        waitFor(() -> grid().getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("s2.webp", "s3.webp"), names(pack()));
    }
}

/*
 * Drives the pack list screen of MainActivity under Robolectric. Packs stored through the DAO must
 * appear as rows showing name and author. The add dialog must check both of its fields before it
 * creates a pack. The static helpers waitFor, packList and rowText are also used by the other
 * screen tests. Each test leaves an open database singleton behind, so the @After hook closes it
 * and clears the static field.
 */
package com.misanix.whatsapp.sticker.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.pack.dialog.AddPackDialog;
import app.pack.dialog.PackListFragment;
import app.pack.model.StickerPack;
import app.pack.dao.StickerDao;
import app.sticker.ui.ViewIds;

import com.misanix.whatsapp.sticker.maker.database.StickerRoomDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackListTest {

    @After
    public void closeDatabase() {
        // Closing alone would leave a closed instance in the static field; setting it to null
        // keeps the next test from picking that instance up.
        StickerRoomDatabase.instance.close();
        StickerRoomDatabase.instance = null;
    }

    /** Runs the main looper until the condition holds; Room and the coroutines work off it. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 seconds, sleeping 10 ms between checks. Each round idles the main
        // looper so posted work can run before the condition is tested again. It fails with "timed
        // out" instead of looping forever.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static RecyclerView packList(MainActivity activity) {
        return activity.findViewById(ViewIds.rv_pack_list);
    }

    static String rowText(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here, so callers first wait for the row to exist.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsPacks() throws Exception {
        StickerDao dao = StickerRoomDatabase.getDatabase(Global.getInstance()).stickerDao();
        // Room rejects database calls on the main thread, so the inserts run on their own thread.
        // The join makes sure both packs are stored before the activity first loads the list.
        Thread insert = new Thread(() -> {
            dao.insert(new StickerPack("Cats", "Ann"));
            dao.insert(new StickerPack("Dogs", "Bob"));
        });
        insert.start();
        insert.join();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(ViewIds.frameLayout_main_fragment);
        assertTrue(shown instanceof PackListFragment);
        RecyclerView list = packList(activity);
        // The adapter can report two items before the RecyclerView has bound them, so the wait
        // also requires the second row's view holder.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // Rows follow insertion order, so the first inserted pack is at position 0.
        assertEquals("Cats", rowText(list, 0, ViewIds.tv_sticker_pack_name));
        assertEquals("Ann", rowText(list, 0, ViewIds.tv_sticker_author_name));
        assertEquals("Dogs", rowText(list, 1, ViewIds.tv_sticker_pack_name));
        assertEquals("Bob", rowText(list, 1, ViewIds.tv_sticker_author_name));

        // Draws the whole window into a bitmap and writes it to target/screenshots/pack-list.png.
        // Nothing is asserted; native graphics mode makes the image hold real pixels.
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "pack-list.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static AddPackDialog dialogOf(PackListFragment fragment) {
        // Idling first lets the fragment transaction posted by the tap commit before the lookup.
        // The result is null when no dialog with that tag is attached.
        shadowOf(Looper.getMainLooper()).idle();
        return (AddPackDialog) fragment.getChildFragmentManager().findFragmentByTag("AddPackDiagDebug");
    }

    static void fill(AddPackDialog dialog, String name, String author) {
        ((EditText) dialog.requireView().findViewById(ViewIds.et_sticker_pack_name)).setText(name);
        ((EditText) dialog.requireView().findViewById(ViewIds.et_pack_author_name)).setText(author);
        // Taps Create after setting both fields, then idles so the resulting toast or dismissal
        // has already happened when this returns.
        dialog.requireView().findViewById(ViewIds.tv_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createPackFromDialog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PackListFragment fragment = (PackListFragment) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.frameLayout_main_fragment);
        activity.findViewById(ViewIds.fab_add_pack).performClick();
        AddPackDialog dialog = dialogOf(fragment);

        // Each empty field gets its own toast and the dialog stays open; the name is checked even
        // when the author is filled.
        fill(dialog, "", "Ann");
        assertEquals("Sticker pack name cannot be empty", ShadowToast.getTextOfLatestToast());
        fill(dialog, "Cats", "");
        assertEquals("Author name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        fill(dialog, "Cats", "Ann");
        // A valid name and author dismiss the dialog, so the tag lookup now finds nothing.
        assertNull(dialogOf(fragment));
        RecyclerView list = packList(activity);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cats", rowText(list, 0, ViewIds.tv_sticker_pack_name));
        assertEquals("Ann", rowText(list, 0, ViewIds.tv_sticker_author_name));

        // Cancel dismisses a newly opened dialog without creating anything.
        activity.findViewById(ViewIds.fab_add_pack).performClick();
        dialogOf(fragment).requireView().findViewById(ViewIds.tv_cancel).performClick();
        assertNull(dialogOf(fragment));
    }
}

/*
 * Keeps sticker pack rows in a Room database and sticker image files on disk. Mutating operations
 * launch Kotlin coroutine helpers on GlobalScope and return at once, often with a LiveData the
 * helper receives. getStickerPack queries the DAO kept from the constructor on the caller's
 * thread. Saving an image scales the bitmap, then re-encodes it at falling quality until the file
 * fits a size cap. The tray path then deletes the previous tray file and records the new file name
 * in the pack row, using a prepared update statement run inside a transaction.
 */
package app.pack.repository;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.pack.dao.StickerDao;
import app.pack.dao.StickerPackDao;
import app.pack.model.StickerPack;

import com.misanix.whatsapp.sticker.maker.database.StickerRoomDatabase;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class StickerRepository {

    public final StickerDao stickerDao;
    public final Context context;


    public StickerRepository(Context context) {
        this.context = context;
        // The DAO is taken once from the shared database and reused by the direct lookups.
        stickerDao = StickerRoomDatabase.getDatabase(context).stickerDao();
    }

    /**
     * The coroutine runs on the default dispatcher, so synchronized covers only the scheduling,
     * not the work. The returned LiveData has no value until the helper sets one.
     */
    public final synchronized LiveData<Boolean> addStickerAsync(String identifier, Bitmap bitmap, int replaceIndex) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> { AddStickerCoroutineKt.addSticker(this, identifier, bitmap, replaceIndex, liveData); return Unit.INSTANCE; });
        return liveData;
    }

    public final LiveData<Boolean> removeStickerPack(String identifier) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        // As with adding, the caller gets an empty LiveData immediately and the deletion happens
        // later in the helper.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> { DeletePackCoroutineKt.deletePack(this, identifier, liveData); return Unit.INSTANCE; });
        return liveData;
    }

    public final StickerPack getStickerPack(String identifier) {
        // This query runs synchronously on whichever thread calls it, unlike the launched
        // operations.
        return this.stickerDao.getStickerPack(identifier);
    }

    public final synchronized void updateStickerPack(StickerPack stickerPack) {
        // This is fire and forget: nothing is returned, so callers cannot observe when the write
        // finishes.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> { InsertStickerPackCoroutineKt.insertStickerPack(this, stickerPack); return Unit.INSTANCE; });
    }

    // Rewrites the file with lower quality until it is under maxKbSize kilobytes
    public final Bitmap compressBitmap(Bitmap bitmap, int maxKbSize, Bitmap.CompressFormat format, int destW, int destH, File targetFile) throws IOException {
        int quality = 100;
        // The bitmap is scaled once before the loop. Each pass re-encodes the same scaled copy,
        // and that copy is what gets returned.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, destW, destH, true);
        do {
            if (targetFile.exists())
                targetFile.delete();
            FileOutputStream out = new FileOutputStream(targetFile);
            resizedBitmap.compress(format, quality, out);
            // The stream is closed before reading the length so the written bytes are counted.
            out.close();
            // Integer division truncates the size. With maxKbSize 100, a file of 100.9 KB counts
            // as 100, which is not below 100, so quality drops from 100 to 90 and the file is
            // written again.
            long currentSize = targetFile.length()/1024;
            if (currentSize < maxKbSize || quality < 0){
                return resizedBitmap;
            }
            quality -= 10;
        } while (true);
    }

    public final synchronized LiveData<Boolean> addTrayImage(String identifier, Bitmap trayBitmap) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        // The tray insert runs in its helper, which receives the LiveData it may complete.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> { InsertTrayIconCoroutineKt.insertTrayIcon(this, identifier, trayBitmap, liveData); return Unit.INSTANCE; });
        return liveData;
    }


    public final synchronized void removeStickerAsync(String identifier, int stickerIndex) {
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> { RemoveStickerCoroutineKt.removeSticker(this, identifier, stickerIndex); return Unit.INSTANCE; });
    }


    public final LiveData<List<StickerPack>> getStickerPacks() {
        // The database's DAO is cast to StickerPackDao to reach the observable query, and Room's
        // LiveData pushes updates as rows change.
        return ((StickerPackDao) StickerRoomDatabase.getDatabase(context).stickerDao()).observeStickerPacks();
    }

    /**
     * Writes the bitmap as a 512 by 512 WEBP under 100 KB into the identifier's subfolder and
     * returns the file path. An IOException escapes unchecked through sneakyThrow.
     */
    public final String saveStickerImage(String identifier, String nameFile, Bitmap bitmap){
        try {
            FileOutputStream stream = null;
            try{
                String stickerPackPath = StickerPackFolders.getStickersFolder(identifier);
                File identifierFolder = new File(stickerPackPath, identifier);
                if (!identifierFolder.exists()) identifierFolder.mkdirs();
                File fileImage = new File(identifierFolder, nameFile);
                // An existing file with the same name is replaced rather than appended to.
                if (fileImage.exists()) fileImage.delete();
                fileImage.createNewFile();
                stream = new FileOutputStream(fileImage);
                compressBitmap(bitmap, 100, Bitmap.CompressFormat.WEBP, 512, 512, fileImage);
                return fileImage.getPath();
            } finally {
                if (stream != null)
                    stream.close();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final void deleteFile(String path){
        // A null or empty path, or a file that does not exist, is silently ignored.
        if (path == null || path.length() == 0) return;
        File file = new File(path);
        if (file.exists()) file.delete();
    }

    /**
     * Saves a 96 by 96 PNG under 50 KB as the pack's tray image. It returns true only when
     * updateTrayImage changes at least one row.
     */
    public final boolean saveTrayImage(String identifier, Bitmap bitmap) {
        try {
            boolean success = false;
            FileOutputStream stream = null;
            try{
                String stickerPackPath = StickerPackFolders.getStickersFolder(identifier);
                File identifierFolder = new File(stickerPackPath, identifier);
                if (!identifierFolder.exists()) identifierFolder.mkdirs();
                // The millisecond prefix gives each tray image a fresh name, so a new tray never
                // overwrites the file it replaces.
                String nameFile = System.currentTimeMillis() + "tray.png";
                File fileImage = new File(identifierFolder, nameFile);
                if (fileImage.exists()) fileImage.delete();
                fileImage.createNewFile();
                String stickerPath = StickerPackFolders.getPackFolder(identifier, context);
                stream = new FileOutputStream(stickerPath + "/" + nameFile);
                compressBitmap(bitmap, 50, Bitmap.CompressFormat.PNG, 96, 96, fileImage);
                success = (updateTrayImage(identifier, nameFile) > 0);
            }
            finally {
                if (stream != null)
                    stream.close();
            }
            return success;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The old tray file is deleted from the pack folder before the row update. It returns the
     * number of rows the update changed.
     */
    public final int updateTrayImage(String identifier, String nameFile){
        StickerPack stickerPack = stickerDao.getStickerPack(identifier);
        deleteFile(stickerPack != null ? StickerPackFolders.getPackFolder(identifier, context) + "/" + stickerPack.trayImageFile : null);
        // The identifier must be a decimal integer; otherwise parseInt throws
        // NumberFormatException, and by then the old tray file is already gone.
        int packId = Integer.parseInt(identifier);
        StickerPackDao dao = (StickerPackDao) StickerRoomDatabase.getDatabase(context).stickerDao();
        // Binds the tray file name and pack identifier to the shared update statement and runs it in a transaction
        SupportSQLiteStatement statement = dao.updateAdapter.acquire();
        dao.database.beginTransaction();
        int updated;
        try {
            // A null name is bound as SQL NULL, which clears the stored tray file name.
            if (nameFile == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, nameFile);
            }
            statement.bindLong(2, packId);
            updated = statement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } catch (Throwable e) {
            // Ending the transaction without setTransactionSuccessful rolls it back. The statement
            // is released for reuse before the error propagates.
            dao.database.endTransaction();
            dao.updateAdapter.release(statement);
            throw e;
        }
        // The transaction commits here because it was marked successful. Releasing the statement
        // returns it to the shared adapter.
        dao.database.endTransaction();
        dao.updateAdapter.release(statement);
        return updated;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked exception propagates unchanged while
        // callers write throw sneakyThrow(e) to satisfy the compiler.
        throw (T) thrown;
    }

}

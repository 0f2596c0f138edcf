/*
 * Exposes sticker-pack operations to the UI by forwarding each call to a StickerRepository after
 * rejecting null arguments. Each reference parameter is checked first, and a null one goes to
 * Intrinsics.checkNotNullParameter, which throws. Queries and most writes return the repository's
 * LiveData for the caller to observe, while createStickerPack and removeSticker return nothing.
 * getStickerPack reads the repository's stickerDao directly instead of calling a repository
 * method.
 */
package app.pack.listener;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.pack.dao.StickerPackDao;
import app.pack.model.StickerPack;
import app.pack.repository.StickerRepository;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class StickerPackViewModel extends ViewModel {

    /**
     * The single dependency; every method delegates to it or to its stickerDao.
     */
    public final StickerRepository packRepository;

    public StickerPackViewModel(StickerRepository packRepository) {
        if (packRepository != null) {
            this.packRepository = packRepository;
        } else {
            Intrinsics.checkNotNullParameter(packRepository, "packRepository");
            throw null;
        }
    }

    public final void createStickerPack(String stickerPackName, String authorName) {
        if (stickerPackName == null) {
            Intrinsics.checkNotNullParameter(stickerPackName, "stickerPackName");
            throw null;
        }

        if (authorName != null) {
            // A new pack is built from just the name and author and stored through
            // updateStickerPack, so creation and update share one repository path.
            StickerPack stickerPack = new StickerPack(stickerPackName, authorName);
            packRepository.updateStickerPack(stickerPack);
        } else {
            Intrinsics.checkNotNullParameter(authorName, "authorName");
            throw null;
        }
    }

    public final LiveData<List<StickerPack>> getStickerPacks() {
        return packRepository.getStickerPacks();
    }

    public final LiveData<Boolean> removeStickerPack(String identifier) {
        if (identifier != null) {
            return packRepository.removeStickerPack(identifier);
        } else {
            Intrinsics.checkNotNullParameter(identifier, "identifier");
            throw null;
        }
    }

    public final LiveData<StickerPack> getStickerPack(String identifier) {
        if (identifier != null) {
            // stickerDao is cast to StickerPackDao to reach observeStickerPack, whose LiveData
            // updates as the stored pack changes.
            return ((StickerPackDao) packRepository.stickerDao).observeStickerPack(identifier);
        } else {
            Intrinsics.checkNotNullParameter(identifier, "identifier");
            throw null;
        }
    }

    public final LiveData<Boolean> addStickerImage(int position, String identifier, Bitmap bitmap) {
        if (identifier == null) {
            Intrinsics.checkNotNullParameter(identifier, "identifier");
            throw null;
        }

        if (bitmap != null) {
            // position moves from first argument here to last argument in addStickerAsync; keep
            // the order straight when changing either signature.
            return packRepository.addStickerAsync(identifier, bitmap, position);
        } else {
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            throw null;
        }
    }

    /**
     * stickerIndex is passed through as given; no range is enforced at this level.
     */
    public final void removeSticker(String identifier, int stickerIndex) {
        if (identifier != null) {
            packRepository.removeStickerAsync(identifier, stickerIndex);
        } else {
            Intrinsics.checkNotNullParameter(identifier, "identifier");
            throw null;
        }
    }

    public final LiveData<Boolean> addTrayImage(String identifier, Bitmap bitmap) {
        if (identifier == null) {
            Intrinsics.checkNotNullParameter(identifier, "identifier");
            throw null;
        }

        if (bitmap != null) {
            // The Boolean LiveData comes straight from the repository, which decides when it is
            // emitted.
            return packRepository.addTrayImage(identifier, bitmap);
        } else {
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            throw null;
        }
    }
}

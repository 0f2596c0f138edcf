package app.pack.listener;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.pack.dao.StickerPackDao;
import app.pack.model.StickerPack;
import app.pack.repository.StickerRepository;

import e.d.b.h_2;

import java.util.List;

/**
 * Validates arguments and forwards each request to the repository; reads come back as LiveData for
 * the UI to observe.
 */
public final class StickerPackViewModel extends ViewModel {

    public final StickerRepository packRepository;

    public StickerPackViewModel(StickerRepository packRepository) {
        if (packRepository != null) {
            this.packRepository = packRepository;
        } else {
            h_2.a("packRepository");
            throw null;
        }
    }

    /**
     * Both names are required; a null in either ends in an exception before anything reaches the
     * repository.
     */
    public final void createStickerPack(String stickerPackName, String authorName) {
        if (stickerPackName == null) {
            h_2.a("stickerPackName");
            throw null;
        }

        if (authorName != null) {
            StickerPack stickerPack = new StickerPack(stickerPackName, authorName);
            packRepository.updateStickerPack(stickerPack);
        } else {
            h_2.a("authorName");
            throw null;
        }
    }

    public final LiveData<List<StickerPack>> getStickerPacks() {
        return packRepository.getStickerPacks();
    }

    public final LiveData<Boolean> isWhitelisted(String identifier) {
        if (identifier != null) {
            return packRepository.removeStickerPack(identifier);
        } else {
            h_2.a("identifier");
            throw null;
        }
    }

    public final LiveData<StickerPack> getStickerPack(String identifier) {
        if (identifier != null) {
            // The cast throws ClassCastException if stickerDao holds any other type.
            return ((StickerPackDao) packRepository.stickerDao).logEvent(identifier);
        } else {
            h_2.a("identifier");
            throw null;
        }
    }

    /**
     * position comes first here but is passed last to the repository.
     */
    public final LiveData<Boolean> addStickerImage(int position, String identifier, Bitmap bitmap) {
        if (identifier == null) {
            h_2.a("identifier");
            throw null;
        }

        if (bitmap != null) {
            return packRepository.addStickerAsync(identifier, bitmap, position);
        } else {
            h_2.a("bitmap");
            throw null;
        }
    }

    /**
     * trayIndex is passed through as given; no range is enforced at this level.
     */
    public final void setTrayImageIndex(String identifier, int trayIndex) {
        if (identifier != null) {
            packRepository.setPackPosition(identifier, trayIndex);
        } else {
            h_2.a("identifier");
            throw null;
        }
    }

    public final LiveData<Boolean> addTrayImage(String identifier, Bitmap bitmap) {
        if (identifier == null) {
            h_2.a("identifier");
            throw null;
        }

        if (bitmap != null) {
            return packRepository.addTrayImage(identifier, bitmap);
        } else {
            h_2.a("bitmap");
            throw null;
        }
    }
}

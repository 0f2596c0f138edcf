/*
 * Observes StickerPack values for a StickerPackDetailFragment: each non-null pack updates the
 * fragment's stickers first, then its tray icon; nulls are ignored, and a non-StickerPack value
 * throws ClassCastException at the cast.
 */
package app.pack.constants;

import androidx.lifecycle.Observer;

import app.pack.model.StickerPack;

public final class StateObserver<T> implements Observer {
    public final StickerPackDetailFragment owner;

    public StateObserver(StickerPackDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object o) {
        StickerPack stickerPack = (StickerPack) o;
        if (stickerPack != null) {
            this.owner.updateStickers(stickerPack.stickers);
            this.owner.updateTrayIcon(stickerPack.trayImageFile);
        }
    }
}

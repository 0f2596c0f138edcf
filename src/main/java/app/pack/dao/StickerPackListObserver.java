package app.pack.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Invalidates the owning StickerPackListLiveData whenever Room reports a change to one of the
 * watched tables, so its compute() reruns the list query and publishes a fresh list.
 */
public class StickerPackListObserver extends InvalidationTracker.Observer {
    public final StickerPackListLiveData listQuery;

    public StickerPackListObserver(StickerPackListLiveData stickerPackListLiveData, String tableName, String... otherTableNames) {
        super(tableName, otherTableNames);
        this.listQuery = stickerPackListLiveData;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        this.listQuery.invalidate();
    }
}

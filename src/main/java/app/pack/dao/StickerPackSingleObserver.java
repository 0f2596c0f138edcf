package app.pack.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Invalidates the owning StickerPackSingleLiveData whenever Room reports a change to one of the
 * watched tables, so its compute() reruns the identifier query and publishes the pack or null.
 */
public class StickerPackSingleObserver extends InvalidationTracker.Observer {
    public final StickerPackSingleLiveData singleQuery;

    public StickerPackSingleObserver(StickerPackSingleLiveData stickerPackSingleLiveData, String tableName, String... otherTableNames) {
        super(tableName, otherTableNames);
        this.singleQuery = stickerPackSingleLiveData;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        this.singleQuery.invalidate();
    }
}

package app.pack.dao;

import b.t.d_2.b_2;

import java.util.Set;

public class StickerPackSingleObserver extends b_2 {
    public final StickerPackSingleLiveData singleQuery;

    public StickerPackSingleObserver(StickerPackSingleLiveData stickerPackSingleLiveData, String tableName, String... otherTableNames) {
        super(tableName, otherTableNames);
        this.singleQuery = stickerPackSingleLiveData;
    }

    @Override
    public void a(Set<String> set) {
        this.singleQuery.b();
    }
}

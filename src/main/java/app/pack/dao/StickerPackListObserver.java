package app.pack.dao;

import b.t.d_2.b_2;

import java.util.Set;

public class StickerPackListObserver extends b_2 {
    public final StickerPackListLiveData listQuery;

    public StickerPackListObserver(StickerPackListLiveData stickerPackListLiveData, String tableName, String... otherTableNames) {
        super(tableName, otherTableNames);
        this.listQuery = stickerPackListLiveData;
    }

    @Override
    public void a(Set<String> set) {
        this.listQuery.b();
    }
}

package app.pack.dialog;

import androidx.recyclerview.widget.RecyclerView;

import b.p.v;

import e.d.b.h_2;

import java.util.List;

public final class PackListObserver<T> implements v {
    public final PackListFragment fragment;

    @Override
    public void a(Object o) {
        List list = (List) o;
        // Cleared and refilled in place rather than replaced, because the adapter holds this same
        // list instance. Each emission replaces the contents without duplicates.
        PackListFragment.getPacks(this.fragment).clear();
        List packs = PackListFragment.getPacks(this.fragment);
        h_2.a(list, "it");
        packs.addAll(list);
        RecyclerView.a_2 adapter = PackListFragment.getAdapter(this.fragment);
        // Null until the view is set up. Data then waits in the list for the adapter.
        if (adapter != null) {
            adapter.b();
        }
    }

    public PackListObserver(PackListFragment packListFragment) {
        this.fragment = packListFragment;
    }
}

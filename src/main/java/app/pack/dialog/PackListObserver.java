/*
 * Receives each new pack list from LiveData, replaces the contents of the fragment's shared list
 * and asks the adapter to redraw.
 */
package app.pack.dialog;

import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PackListObserver<T> implements Observer {
    public final PackListFragment fragment;

    @Override
    public void onChanged(Object value) {
        List newPacks = (List) value;
        // Clearing before addAll replaces the contents rather than appending, and it keeps the
        // instance the adapter holds.
        PackListFragment.getPacks(this.fragment).clear();
        List packs = PackListFragment.getPacks(this.fragment);
        // A null value throws here after the list has already been cleared.
        Intrinsics.checkNotNullExpressionValue(newPacks, "it");
        packs.addAll(newPacks);
        RecyclerView.Adapter adapter = PackListFragment.getAdapter(this.fragment);
        // The adapter is null until onViewCreated builds it; the data stays in packs, which the
        // adapter is later built over.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public PackListObserver(PackListFragment packListFragment) {
        this.fragment = packListFragment;
    }
}

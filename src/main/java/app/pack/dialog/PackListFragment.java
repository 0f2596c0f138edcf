/*
 * Shows the sticker packs supplied by a view model in a RecyclerView and opens AddPackDialog from
 * a floating button. onCreate obtains the view model, and onViewCreated builds the adapter over
 * the packs list and starts observing the view model's LiveData through PackListObserver. That
 * observer refills packs in place and notifies the adapter. View lookups go through a per-fragment
 * cache that is emptied when the view is destroyed.
 */
package app.pack.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.misanix.WAStickerApps.sticker.maker.R;

import app.analytics.AnalyticsLogger;
import app.pack.listener.StickerPackViewModel;
import app.pack.listener.StickerPackViewModelFactory;
import app.pack.model.StickerPack;
import app.sticker.adapters.StickerPackAdapter;
import app.sticker.ui.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PackListFragment extends Fragment implements View.OnClickListener, AddPackDialog.AddPackDialogListener {
    public StickerPackAdapter adapter;
    /**
     * Raw map from an Integer view id to its View, filled lazily by findCachedViewById and emptied
     * in onDestroyView so views from a destroyed layout are not returned after recreation.
     */
    public HashMap viewCache;
    /**
     * The adapter and PackListObserver share this one instance, so it must be mutated, not
     * reassigned, or the adapter would keep showing the old list.
     */
    public List<StickerPack> packs = new ArrayList<>();
    public StickerPackViewModel viewModel;

    public static final Fragment newInstance() {
        return new PackListFragment();
    }

    /**
     * Static accessors through which PackListObserver reaches the adapter and the list.
     */
    public static final StickerPackAdapter getAdapter(PackListFragment fragment) {
        return fragment.adapter;
    }

    public static final List<StickerPack> getPacks(PackListFragment fragment) {
        return fragment.packs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = this.getContext();
        Context applicationContext;
        // When the fragment has no context, the code throws a NullPointerException instead of
        // creating a view model.
        if (context != null) {
            applicationContext = context.getApplicationContext();
        } else {
            applicationContext = null;
        }
        if (applicationContext != null) {
            // ViewModelProviders scopes the model to this fragment, so a recreated fragment gets
            // back the same instance.
            this.viewModel = ViewModelProviders.of(this, new StickerPackViewModelFactory(applicationContext)).get(StickerPackViewModel.class);
        } else {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null) {
            return inflater.inflate(R.layout.fragment_main_fragment, container, false);
        }
        // Reached only with a null inflater; the check throws, so throw null is never executed.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        throw null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null) {
            // getView() is already set in onViewCreated, so the cached lookup finds the button.
            findCachedViewById(ViewIds.fab_add_pack).setOnClickListener(this);
            Context context = this.getContext();
            if (context != null) {
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "context!!");
                // The list is empty here until the first LiveData value arrives.
                this.adapter = new StickerPackAdapter(context, this.packs, new PackCreatedHandler(this));
                RecyclerView recyclerView = (RecyclerView) findCachedViewById(ViewIds.rv_pack_list);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recyclerView, "rv_pack_list");
                recyclerView.setAdapter(this.adapter);
                // Repeated lookups of rv_pack_list are answered from viewCache.
                recyclerView = (RecyclerView) findCachedViewById(ViewIds.rv_pack_list);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recyclerView, "rv_pack_list");
                recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
                ((RecyclerView) findCachedViewById(ViewIds.rv_pack_list)).addItemDecoration(new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL));
                // With no view model or no LiveData, the method returns and the list stays empty
                // without an error.
                if (this.viewModel != null) {
                    LiveData stickerPacks = this.viewModel.getStickerPacks();
                    if (stickerPacks != null) {
                        // With the fragment as lifecycle owner, values are delivered only while
                        // the fragment is started.
                        stickerPacks.observe(this, new PackListObserver(this));
                        return;
                    }
                    return;
                }
                return;
            }
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the add-pack button is handled; clicks from any other view are ignored.
        if (view != null && view.getId() == R.id.fab_add_pack) {
            // dismissAddPackDialog looks the dialog up by this tag, so the two strings must stay
            // equal.
            AddPackDialog.Companion.newInstance().show(getChildFragmentManager(), "AddPackDiagDebug");
            AnalyticsLogger.logEvent("new_pack_fab_clicked");
        }
    }

    public final void dismissAddPackDialog() {
        // Does nothing when no fragment has the tag or it is not an AddPackDialog.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("AddPackDiagDebug");
        if (fragment instanceof AddPackDialog) {
            ((AddPackDialog) fragment).dismiss();
        }
    }

    /**
     * Returns null before the fragment has a view; an id missing from the layout caches null, so
     * it is looked up again on every call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}

package app.sticker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.ui.ViewIds;
import app.pack.model.StickerPack;
import app.pack.repository.StickerPackFolders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.misanix.WAStickerApps.sticker.maker.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Lists sticker packs in a RecyclerView, showing each pack's name, publisher and tray icon. A tap
 * anywhere on an item sends that pack to a single callback, which the holder looks up through the
 * adapter by position at tap time. Tray icons are loaded by Glide from the pack folder, resolved
 * on every bind from the pack's identifier and the item view's application context.
 */
public final class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.PackViewHolder> {
    public final Context context;
    public final Function1<StickerPack, Unit> onClick;
    /**
     * Kept by reference; item count and lookups follow the caller's list as it changes.
     */
    public final List<StickerPack> packs;

    public static final class PackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final StickerPackAdapter adapter;
        public final Function1<StickerPack, Unit> onClick;
        /**
         * Kept so onBindViewHolder can find the name, publisher and icon views inside the item.
         */
        public final View view;

        @Override
        public void onClick(View clickedView) {
            // getItem has no bounds check, so the index from getAdapterPosition() must be inside
            // the list or List.get throws.
            Function1<StickerPack, Unit> listener = this.onClick;
            listener.invoke(this.adapter.getItem(getAdapterPosition()));
        }

        public PackViewHolder(View view, Function1<? super StickerPack, Unit> onClickListener, StickerPackAdapter stickerPackAdapter) {
            super(view);
            if (view == null) {
                Intrinsics.checkNotNullParameter(view, "view");
                throw null;
            }
            if (onClickListener == null) {
                Intrinsics.checkNotNullParameter(onClickListener, "onClick");
                throw null;
            }
            if (stickerPackAdapter == null) {
                Intrinsics.checkNotNullParameter(stickerPackAdapter, "stickerPackListAdapter");
                throw null;
            }
            this.view = view;
            this.onClick = (Function1<StickerPack, Unit>) onClickListener;
            this.adapter = stickerPackAdapter;
            // Set once per holder, so rebinding to another pack adds no listener; which pack is
            // sent depends only on the position at tap time.
            this.view.setOnClickListener(this);
        }
    }

    public StickerPackAdapter(Context context, List<StickerPack> packs, Function1<? super StickerPack, Unit> onClickListener) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        if (packs == null) {
            Intrinsics.checkNotNullParameter(packs, "stickerPacks");
            throw null;
        }
        if (onClickListener == null) {
            Intrinsics.checkNotNullParameter(onClickListener, "onClick");
            throw null;
        }
        this.context = context;
        this.packs = packs;
        this.onClick = (Function1<StickerPack, Unit>) onClickListener;
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent == null) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            throw null;
        }
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_sticker_pack, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new PackViewHolder(view, this.onClick, this);
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        if (holder == null) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            throw null;
        }
        StickerPack item = getItem(position);
        // A null element in the list fails the bind with a NullPointerException naming
        // stickerPack.
        if (item == null) {
            Intrinsics.checkNotNullParameter(item, "stickerPack");
            throw null;
        }
        TextView nameView = holder.view.findViewById(ViewIds.tv_sticker_pack_name);
        Intrinsics.checkNotNullExpressionValue(nameView, "view.tv_sticker_pack_name");
        nameView.setText(item.name);
        TextView publisherView = holder.view.findViewById(ViewIds.tv_sticker_author_name);
        Intrinsics.checkNotNullExpressionValue(publisherView, "view.tv_sticker_author_name");
        publisherView.setText(item.publisher);
        // Glide requests are tied to the item view's context.
        RequestManager requestManager = Glide.with(holder.view.getContext());
        StringBuilder sb = new StringBuilder();
        // The folder is named after the pack's int identifier, written as decimal text.
        String identifier = String.valueOf(item.identifier);
        Context context = holder.view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        // The folder is resolved from the application context, while the inflater uses the
        // adapter's context.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "view.context.applicationContext");
        // Tray icon lives in the pack's own folder
        sb.append(StickerPackFolders.getPackFolder(identifier, applicationContext));
        // If the folder is F and trayImageFile is "tray.png", the loaded path is "F/tray.png".
        sb.append("/");
        sb.append(item.trayImageFile);
        // centerCrop fills the icon view and crops what overflows; the add-photo drawable shows
        // while loading.
        requestManager.load(sb.toString()).placeholder(R.drawable.ic_add_photo_24px).centerCrop().into((ImageView) holder.view.findViewById(ViewIds.imgv_stick_tray_icon));
    }

    @Override
    public int getItemCount() {
        // Reads the live list size on each call.
        return this.packs.size();
    }

    /**
     * No bounds check: any position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public final StickerPack getItem(int position) {
        return this.packs.get(position);
    }
}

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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.misanix.WAStickerApps.sticker.maker.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Adapter for the pack list. It shows name, publisher and tray icon, and reports a tap with the
 * tapped pack.
 */
public final class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.PackViewHolder> {
    public final Context context;
    public final Function1<StickerPack, Unit> onClick;
    public final List<StickerPack> packs;

    /**
     * The whole row view is the click target.
     */
    public static final class PackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final StickerPackAdapter adapter;
        public final Function1<StickerPack, Unit> onClick;
        public final View view;

        @Override
        public void onClick(View view2) {
            // getItem has no bounds check, so the index from j() must be inside the list or
            // List.get throws.
            Function1<StickerPack, Unit> listener = this.onClick;
            StickerPackAdapter stickerPackAdapter = this.adapter;
            listener.invoke(stickerPackAdapter.getItem(getAdapterPosition()));
        }

        public PackViewHolder(View view2, Function1<? super StickerPack, Unit> onClickListener, StickerPackAdapter stickerPackAdapter) {
            super(view2);
            if (view2 == null) {
                Intrinsics.checkNotNullParameter(view2, "view");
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
            this.view = view2;
            this.onClick = (Function1<StickerPack, Unit>) onClickListener;
            this.adapter = stickerPackAdapter;
            this.view.setOnClickListener(this);
        }
    }

    /**
     * All three arguments are required. The list is kept by reference, not copied.
     */
    public StickerPackAdapter(Context context2, List<StickerPack> list, Function1<? super StickerPack, Unit> onClickListener) {
        if (context2 == null) {
            Intrinsics.checkNotNullParameter(context2, "context");
            throw null;
        }
        if (list == null) {
            Intrinsics.checkNotNullParameter(list, "stickerPacks");
            throw null;
        }
        if (onClickListener == null) {
            Intrinsics.checkNotNullParameter(onClickListener, "onClick");
            throw null;
        }
        this.context = context2;
        this.packs = list;
        this.onClick = (Function1<StickerPack, Unit>) onClickListener;
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (viewGroup == null) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            throw null;
        }
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_sticker_pack, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new PackViewHolder(inflate, this.onClick, this);
    }

    @Override
    public void onBindViewHolder(PackViewHolder packViewHolder, int i) {
        if (packViewHolder == null) {
            Intrinsics.checkNotNullParameter(packViewHolder, "holder");
            throw null;
        }
        // getItem never returns null for a valid index, so this throw is reached only when the
        // list itself holds a null pack.
        StickerPack item = getItem(i);
        if (item == null) {
            Intrinsics.checkNotNullParameter(item, "stickerPack");
            throw null;
        }
        TextView textView = (TextView) packViewHolder.view.findViewById(ViewIds.tv_sticker_pack_name);
        Intrinsics.checkNotNullExpressionValue(textView, "view.tv_sticker_pack_name");
        textView.setText(item.name);
        TextView textView2 = (TextView) packViewHolder.view.findViewById(ViewIds.tv_sticker_author_name);
        Intrinsics.checkNotNullExpressionValue(textView2, "view.tv_sticker_author_name");
        textView2.setText(item.publisher);
        // Glide is bound to the row's context, while the folder lookup uses the application
        // context.
        RequestManager requestManager = Glide.with(packViewHolder.view.getContext());
        StringBuilder sb = new StringBuilder();
        // String.valueOf turns a null identifier into "null", so a path is still built.
        String identifier = String.valueOf(item.identifier);
        Context context = packViewHolder.view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "view.context.applicationContext");
        // Tray icon lives in the pack's own folder
        sb.append(StickerPackFolders.getPackFolder(identifier, applicationContext));
        // The path is folder + "/" + trayImageFile, the same layout StickerAdapter uses for
        // sticker files.
        sb.append("/");
        sb.append(item.trayImageFile);
        ((RequestBuilder) ((RequestBuilder) requestManager.load(sb.toString()).placeholder(R.drawable.ic_add_photo_24px)).centerCrop()).into((ImageView) packViewHolder.view.findViewById(ViewIds.imgv_stick_tray_icon));
    }

    @Override
    public int getItemCount() {
        return this.packs.size();
    }

    /**
     * No bounds check: any i outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public final StickerPack getItem(int i) {
        return this.packs.get(i);
    }
}

package app.sticker.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.ui.ViewIds;
import app.pack.model.StickerImage;
import app.pack.repository.StickerPackFolders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.misanix.WAStickerApps.sticker.maker.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Adapter for one pack's stickers. The list is kept by reference, so changes made elsewhere appear
 * only after the adapter is notified.
 */
public final class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    public final Context context;
    public final Function2<StickerImage, Integer, Unit> onClick;
    public final Function2<StickerImage, Integer, Unit> removeClick;
    public final String identifier;
    public final String imageRoot;
    public final List<StickerImage> stickers;

    /**
     * One holder listens to both the image background and the remove icon. Taps are told apart by
     * view id.
     */
    public static final class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final StickerAdapter adapter;
        public final Function2<StickerImage, Integer, Unit> removeClickListener;
        public final Function2<StickerImage, Integer, Unit> stickerClickListener;

        public StickerViewHolder(View view, Function2<? super StickerImage, ? super Integer, Unit> stickerClicked, Function2<? super StickerImage, ? super Integer, Unit> removeClick, StickerAdapter stickerAdapter) {
            super(view);
            if (view == null) {
                Intrinsics.checkNotNullParameter(view, "view");
                throw null;
            }
            if (stickerClicked == null) {
                Intrinsics.checkNotNullParameter(stickerClicked, "stickerClicked");
                throw null;
            }
            if (removeClick == null) {
                Intrinsics.checkNotNullParameter(removeClick, "removeClick");
                throw null;
            }
            if (stickerAdapter == null) {
                Intrinsics.checkNotNullParameter(stickerAdapter, "packDetailAdapter");
                throw null;
            }
            this.stickerClickListener = (Function2<StickerImage, Integer, Unit>) stickerClicked;
            this.removeClickListener = (Function2<StickerImage, Integer, Unit>) removeClick;
            this.adapter = stickerAdapter;
            // The same listener object is set on both views, so onClick must check the id to
            // choose the callback.
            View view2 = this.itemView;
            Intrinsics.checkNotNullExpressionValue(view2, "itemView");
            ((RelativeLayout) view2.findViewById(ViewIds.rl_image_back)).setOnClickListener(this);
            View view3 = this.itemView;
            Intrinsics.checkNotNullExpressionValue(view3, "itemView");
            ((ImageView) view3.findViewById(ViewIds.imgv_remove)).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Integer valueOf;
            // Ignore clicks on a holder that is no longer bound to an item
            if (getAdapterPosition() != -1) {
                StickerImage stickerImage;
                if (view != null) {
                    valueOf = Integer.valueOf(view.getId());
                } else {
                    valueOf = null;
                }
                // A null view or any other id falls through and does nothing.
                if (valueOf != null && valueOf.intValue() == R.id.rl_image_back) {
                    Function2<StickerImage, Integer, Unit> clickListener = this.stickerClickListener;
                    // getItem returns null for an index past the list end, so a listener can get a
                    // null sticker together with a real position.
                    stickerImage = this.adapter.getItem(getAdapterPosition());
                    clickListener.invoke(stickerImage, Integer.valueOf(getAdapterPosition()));
                } else if (valueOf != null && valueOf.intValue() == R.id.imgv_remove) {
                    Function2<StickerImage, Integer, Unit> clickListener = this.removeClickListener;
                    stickerImage = this.adapter.getItem(getAdapterPosition());
                    clickListener.invoke(stickerImage, Integer.valueOf(getAdapterPosition()));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.stickers.size();
    }

    /**
     * All five arguments are required. A null one throws NullPointerException before any field is
     * assigned.
     */
    public StickerAdapter(Context context2, String str, List<StickerImage> list, Function2<? super StickerImage, ? super Integer, Unit> onClickListener, Function2<? super StickerImage, ? super Integer, Unit> removeClickListener) {
        if (context2 == null) {
            Intrinsics.checkNotNullParameter(context2, "context");
            throw null;
        }
        if (str == null) {
            Intrinsics.checkNotNullParameter(str, "identifier");
            throw null;
        }
        if (list == null) {
            Intrinsics.checkNotNullParameter(list, "stickers");
            throw null;
        }
        if (onClickListener == null) {
            Intrinsics.checkNotNullParameter(onClickListener, "onClick");
            throw null;
        }
        if (removeClickListener == null) {
            Intrinsics.checkNotNullParameter(removeClickListener, "removeClick");
            throw null;
        }
        // context and identifier must be assigned before imageRoot, which is built from both. The
        // trailing slash lets a file name be appended directly.
        this.context = context2;
        this.identifier = str;
        this.stickers = list;
        this.onClick = (Function2<StickerImage, Integer, Unit>) onClickListener;
        this.removeClick = (Function2<StickerImage, Integer, Unit>) removeClickListener;
        // Folder that holds this pack's sticker images
        this.imageRoot = StickerPackFolders.getPackFolder(this.identifier, this.context) + "/";
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (viewGroup == null) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            throw null;
        }
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_sticker, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new StickerViewHolder(inflate, this.onClick, this.removeClick, this);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder stickerViewHolder, int i) {
        String str;
        if (stickerViewHolder == null) {
            Intrinsics.checkNotNullParameter(stickerViewHolder, "holder");
            throw null;
        }
        // Positions past the list end are left unbound, so the recycled view keeps whatever image
        // it showed before.
        if (i < this.stickers.size()) {
            RequestManager requestManager = Glide.with(this.context);
            StringBuilder sb = new StringBuilder();
            sb.append(this.imageRoot);
            StickerImage item = getItem(i);
            // A null item appends the text "null", so the path becomes imageRoot + "null".
            if (item != null) {
                str = item.imageFileName;
            } else {
                str = null;
            }
            sb.append(str);
            RequestBuilder<Drawable> request = (RequestBuilder<Drawable>) requestManager.load(sb.toString()).placeholder(R.drawable.ic_add_photo_24px);
            View view = stickerViewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
            request.into((ImageView) view.findViewById(ViewIds.imgv_sticker_item));
        }
    }

    /**
     * Only the upper bound is checked: i >= size gives null, but a negative i still throws
     * IndexOutOfBoundsException from List.get.
     */
    public final StickerImage getItem(int i) {
        if (i >= this.stickers.size()) {
            return null;
        }
        return this.stickers.get(i);
    }
}

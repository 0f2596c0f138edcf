/*
 * Shows one pack's sticker images in a RecyclerView. The constructor resolves the pack folder once
 * from the identifier, and each bind loads that folder plus the item's file name through Glide.
 * Each holder sends taps on its image area to one callback and taps on its remove icon to another,
 * passing the item and its adapter position. The stickers list is kept by reference, so its size
 * and contents when each call runs decide the item count and what getItem returns.
 */
package app.sticker.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public final class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    public final Context context;
    public final Function2<StickerImage, Integer, Unit> onClick;
    public final Function2<StickerImage, Integer, Unit> removeClick;
    public final String identifier;
    /**
     * Pack folder path ending in "/", fixed at construction; a later change to identifier's folder
     * is not picked up.
     */
    public final String imageRoot;
    public final List<StickerImage> stickers;

    /**
     * Keeps both callbacks and the adapter so onClick can look the item up by position at tap
     * time, not at bind time.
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
            Intrinsics.checkNotNullExpressionValue(this.itemView, "itemView");
            // The holder listens on both child views once, at creation; onClick tells them apart
            // by comparing the view id with R.id values.
            this.itemView.findViewById(ViewIds.rl_image_back).setOnClickListener(this);
            this.itemView.findViewById(ViewIds.imgv_remove).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignore clicks on a holder that is no longer bound to an item
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                StickerImage stickerImage;
                // A null view or any other id does nothing. getAdapterPosition() is read again for
                // both the lookup and the callback argument.
                if (view != null && view.getId() == R.id.rl_image_back) {
                    Function2<StickerImage, Integer, Unit> clickListener = this.stickerClickListener;
                    // getItem returns null for a position at or past the list size, so the
                    // callback can receive a null sticker if the list has shrunk.
                    stickerImage = this.adapter.getItem(getAdapterPosition());
                    clickListener.invoke(stickerImage, Integer.valueOf(getAdapterPosition()));
                } else if (view != null && view.getId() == R.id.imgv_remove) {
                    Function2<StickerImage, Integer, Unit> clickListener = this.removeClickListener;
                    stickerImage = this.adapter.getItem(getAdapterPosition());
                    clickListener.invoke(stickerImage, Integer.valueOf(getAdapterPosition()));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so changes to the shared list are seen here without copying.
        return this.stickers.size();
    }

    public StickerAdapter(Context context, String identifier, List<StickerImage> stickers, Function2<? super StickerImage, ? super Integer, Unit> onClickListener, Function2<? super StickerImage, ? super Integer, Unit> removeClickListener) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        if (identifier == null) {
            Intrinsics.checkNotNullParameter(identifier, "identifier");
            throw null;
        }
        if (stickers == null) {
            Intrinsics.checkNotNullParameter(stickers, "stickers");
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
        this.context = context;
        this.identifier = identifier;
        this.stickers = stickers;
        this.onClick = (Function2<StickerImage, Integer, Unit>) onClickListener;
        this.removeClick = (Function2<StickerImage, Integer, Unit>) removeClickListener;
        // Folder that holds this pack's sticker images
        this.imageRoot = StickerPackFolders.getPackFolder(this.identifier, this.context) + "/";
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent == null) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            throw null;
        }
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_sticker, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new StickerViewHolder(view, this.onClick, this.removeClick, this);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        String imageFileName;
        if (holder == null) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            throw null;
        }
        // At or past the list size nothing is loaded, so the holder keeps whatever image it showed
        // last.
        if (position < this.stickers.size()) {
            RequestManager requestManager = Glide.with(this.context);
            StringBuilder sb = new StringBuilder();
            sb.append(this.imageRoot);
            StickerImage item = getItem(position);
            // Only a null element in the list gets here; StringBuilder then appends the text
            // "null", giving a path like "F/null".
            if (item != null) {
                imageFileName = item.imageFileName;
            } else {
                imageFileName = null;
            }
            sb.append(imageFileName);
            // The add-photo drawable shows while the file loads.
            RequestBuilder<Drawable> request = requestManager.load(sb.toString()).placeholder(R.drawable.ic_add_photo_24px);
            View view = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
            request.into((ImageView) view.findViewById(ViewIds.imgv_sticker_item));
        }
    }

    /**
     * Only the upper bound is checked: position >= size gives null, but a negative position still
     * throws IndexOutOfBoundsException from List.get.
     */
    public final StickerImage getItem(int position) {
        if (position >= this.stickers.size()) {
            return null;
        }
        return this.stickers.get(position);
    }
}

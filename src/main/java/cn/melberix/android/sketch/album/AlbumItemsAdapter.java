/*
 * Binds Album entries from a caller-owned list into rows that show a cover, a name, a photo count
 * and a selected mark. A tap on a row reports it to an ItemSelectListener. One selected index is
 * tracked; a tap moves it and redraws the old and new rows. The row layout is chosen once at
 * construction from a tablet check.
 */
package cn.melberix.android.sketch.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.album.entity.Album;
import cn.melberix.android.kids.lite.utils.DeviceUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * Raw adapter type, so onBindViewHolder checks the holder type before casting.
 */
class AlbumItemsAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * Shared with the caller, not copied; every entry is cast to Album.
     */
    private ArrayList<Object> albums;
    private int itemLayoutId = 0;
    /**
     * Index of the single row drawn with the selected icon.
     */
    private int selectedIndex;
    private ItemSelectListener listener;
    private int cachedLayoutId = 0;

    /**
     * The layout id is chosen once from DeviceUtils.isTablet, a tablet layout or a phone layout.
     */
    public AlbumItemsAdapter(Context context, ArrayList<Object> albums, int selectedIndex, ItemSelectListener listener) {
        this.albums = albums;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.selectedIndex = selectedIndex;
        if (DeviceUtils.isTablet(context)) {
            itemLayoutId = R.layout.item_dialog_album_items_easy_photos;
        } else {
            itemLayoutId = R.layout.item_dialog_ablum_items_easy_photos_phone;
        }

    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AlbumItemsViewHolder) {
            final Album item = (Album) albums.get(position);
            // Covers load through AlbumConfig.imageEngine, which must be set before any row is
            // bound.
            AlbumConfig.imageEngine.loadImage(((AlbumItemsViewHolder) holder).coverImage.getContext(), item.coverImageUri, ((AlbumItemsViewHolder) holder
                    ).coverImage);
            ((AlbumItemsViewHolder) holder).nameText.setText(item.name);
            ((AlbumItemsViewHolder) holder).countText.setText(String.format(((AlbumItemsViewHolder) holder).rootLayout.getResources().getString(R.string.selector_num_photos), item.photos
                    .size()));
            // INVISIBLE, not GONE, keeps the icon's space, so rows keep the same layout whether or
            // not they are selected.
            if (selectedIndex == position) {
                ((AlbumItemsViewHolder) holder).selectedIcon.setVisibility(View.VISIBLE);
            } else {
                ((AlbumItemsViewHolder) holder).selectedIcon.setVisibility(View.INVISIBLE);
            }
            // A new listener is made on each bind and keeps the position from that bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // realPosition equals position, so the listener gets the same index twice.
                    final int realPosition = position;
                    int prev = selectedIndex;
                    selectedIndex = position;
                    // The old row and the new row are both redrawn; tapping the selected row again
                    // notifies the same index twice.
                    notifyItemChanged(prev);
                    notifyItemChanged(selectedIndex);
                    listener.onAlbumSelected(position, realPosition);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * There is a single view type; the fallback layout applies only if no layout id was chosen.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (itemLayoutId == 0) {//初始化一次
            itemLayoutId = R.layout.item_dialog_album_items_easy_photos;
        }
        View view = inflater.inflate(itemLayoutId, parent, false);
        return new AlbumItemsViewHolder(view);
    }

    /**
     * Finds the row's views once, when the row is created.
     */
    public class AlbumItemsViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage, selectedIcon;
        TextView nameText, countText;
        ConstraintLayout rootLayout;

        AlbumItemsViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_album_cover);
            nameText = itemView.findViewById(R.id.tv_album_name);
            countText = itemView.findViewById(R.id.tv_album_photos_count);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            rootLayout = itemView.findViewById(R.id.m_root_view);
        }
    }

    public interface ItemSelectListener {
        void onAlbumSelected(int position, int realPosition);
    }
}

/*
 * Binds a list of ChaptersBean to chapter cards: a Glide-loaded cover, a title built from the
 * position as a Chinese-numeral chapter index, and the chapter name as the description. Card taps
 * go through onItemClick to an optional listener and are tracked for analytics. The list is held
 * by reference, and a null list shows as empty.
 */
package cn.melberix.android.kids.lite.module.course.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.KidsApplication;
import cn.melberix.android.kids.lite.common.ui.adapter.BaseListAdapter;
import cn.melberix.android.kids.lite.module.course.model.ChaptersBean;
import cn.melberix.android.kids.lite.utils.ChineseNumberConverter;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Locale;

/**
 * 课程目录Adapter
 */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ViewHolder> {
    private List<ChaptersBean> chapters;
    private BaseListAdapter.OnItemClickListener<ChaptersBean> clickListener;

    public ChapterAdapter(List<ChaptersBean> chapters) {
        this.chapters = chapters;
    }

    /**
     * 返回中文的章节名
     */
    public static String formatChapterIndex(int position) {
        // The position is zero-based, so it is shifted by one before conversion; position 0
        // becomes the numeral for 1, which is then put into the chapter_index format string. The
        // application instance supplies the string, so no view context is needed.
        return String.format(Locale.CHINESE,
                KidsApplication.Companion.getInstance().getString(R.string.chapter_index),
                ChineseNumberConverter.INSTANCE.toChineseNumeral(position + 1));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chapter_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The listener is optional, and the click is tracked whether or not one is set.
     */
    @SensorsDataInstrumented
    private void onItemClick(int position, ChaptersBean t, View v) {
        if (clickListener != null) {
            clickListener.onClickItem(position, t, v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry skips binding entirely, so a recycled holder keeps the previous item's
        // image, text and click listener.
        ChaptersBean item = chapters.get(position);
        if (item != null) {
            Glide.with(holder.coverImage.getContext())
                    .load(item.getBackgroundUrl())
                    .into(holder.coverImage);
            holder.titleText.setText(formatChapterIndex(position));
            holder.descText.setText(item.getChapterName());

            // The lambda captures the position and item as they were at bind time.
            holder.itemView.setOnClickListener(view -> {
                onItemClick(position, item, view);
            });
        }
    }

    public void setOnItemClickListener(BaseListAdapter.OnItemClickListener<ChaptersBean> listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields 0, so onBindViewHolder is never called in that case.
        return chapters == null ? 0 : chapters.size();
    }

    /**
     * Caches the three child views once per inflated item so that binding does not look them up
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView descText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_preview);
            titleText = itemView.findViewById(R.id.tv_title);
            descText = itemView.findViewById(R.id.tv_desc);
        }
    }
}

/*
 * Shows a list of CourseProgres items with one CourseProgressView per row. onCreateViewHolder
 * makes each row's root a new CourseProgressView. onBindViewHolder casts the holder's itemView
 * back to that type and passes the item in. The two methods must therefore keep creating and
 * expecting the same view class, or the cast fails.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.kids.lite.common.ui.adapter.BaseRecyclerAdapter;
import cn.melberix.android.kids.lite.module.main.data.CourseProgres;

public class CourseProgressAdapter extends BaseRecyclerAdapter<CourseProgres, CourseProgressAdapter.ItemHolder> {

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CourseProgres getItem = getItem(position);
        CourseProgressView courseProgressView = (CourseProgressView) holder.itemView;
        courseProgressView.updateProgress(getItem);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CourseProgressAdapter.ItemHolder(new CourseProgressView(getContext()));
    }

    protected CourseProgressAdapter() {
        super(null);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}

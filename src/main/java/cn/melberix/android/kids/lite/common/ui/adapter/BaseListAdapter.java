/*
 * RecyclerView adapter over an items list. onCreateViewHolder inflates the row for a view type and
 * publishes it in creatingItemView, so a ListItemViewHolder subclass can call the no-argument
 * constructor and still receive its view. onBindViewHolder passes the item and position to bind
 * for those holders. A holder's click and long click go through its adapter field to
 * dispatchItemClick and dispatchItemLongClick, which call the optional listeners.
 */
package cn.melberix.android.kids.lite.common.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onClickItem(int position, T item, View view);
    }

    public interface OnItemLongClickListener<T> {
        boolean onLongClickItem(int position, T item, View view);
    }

    /**
     * Must be constructed inside createItemViewHolder; anywhere else creatingItemView is null and
     * the RecyclerView.ViewHolder constructor rejects a null item view.
     */
    protected abstract class ListItemViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        BaseListAdapter adapter;

        protected ListItemViewHolder() {
            super(BaseListAdapter.this.creatingItemView);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(@NonNull View v) {
            // The range check skips NO_POSITION (-1), which is reported while a row is being
            // removed or the layout is pending, and skips positions past the end of a list that
            // has shrunk.
            int position = getAdapterPosition();
            if (position >= 0 && position < adapter.getItemCount()) {
                adapter.dispatchItemClick(position, adapter.getItem(position), v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public boolean onLongClick(@NonNull View v) {
            int position = getAdapterPosition();
            if (position >= 0 && position < adapter.getItemCount()) {
                return adapter.dispatchItemLongClick(position, adapter.getItem(position), v);
            }
            // Returning false lets the long press fall through as not consumed.
            return false;
        }

        public abstract void bind(T item, int position);
    }

    protected int selectedPosition = -1;
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;

    protected String logTag;

    protected List<T> items = new ArrayList<>();

    private int flags = 0;

    /**
     * The inflated view of the row being created. It is only set while createItemViewHolder runs.
     */
    private View creatingItemView;

    public BaseListAdapter() {
        logTag = getClass().getSimpleName();
    }

    protected abstract int getItemLayoutId(int viewType);

    protected abstract RecyclerView.ViewHolder createItemViewHolder(View view, int viewType);

    protected void dispatchItemClick(int position, T item, View view) {
        if (null == itemClickListener) {
            return;
        }
        itemClickListener.onClickItem(position, item, view);
    }

    protected boolean dispatchItemLongClick(int position, T item, View view) {
        if (null == itemLongClickListener) {
            return false;
        }
        return itemLongClickListener.onLongClickItem(position, item, view);
    }


    public T getItem(int position){
        // No bounds or null check here: an out-of-range position throws, so callers rely on the
        // range that getItemCount reports.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A subclass may set items to null; that shows zero rows instead of throwing.
        if (null == items) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of other types are left for the subclass to bind.
        if (holder instanceof ListItemViewHolder) {
            ListItemViewHolder<T> itemViewHolder = (ListItemViewHolder<T>) holder;
            itemViewHolder.bind(getItem(position), position);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(getItemLayoutId(viewType), parent, false);
        creatingItemView = view;
        RecyclerView.ViewHolder viewHolder;
        // The finally block clears the field even when creation throws, so a later holder cannot
        // pick up a stale view.
        try {
            viewHolder = createItemViewHolder(view, viewType);
        } finally {
            creatingItemView = null;
        }
        return viewHolder;
    }
}

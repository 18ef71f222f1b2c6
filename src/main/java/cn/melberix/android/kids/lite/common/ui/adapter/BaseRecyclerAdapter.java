/*
 * Adapter base that holds a replaceable item list with a null-safe lookup. setItems swaps the list
 * and redraws every row. Subclasses create and bind the view holders.
 */
package cn.melberix.android.kids.lite.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    protected List<T> items;
    protected LayoutInflater inflater;
    protected Context context;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    protected Context getContext() {
        return context;
    }

    public void setItems(List<T> items) {
        // Stores the caller's list itself; null is accepted and yields zero rows.
        this.items = items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // An out-of-range position returns null instead of throwing; for example, position 3 in a
        // list of 3 items gives null.
        if (null == items || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);

    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever rows before it are
        // inserted or removed.
        return position;
    }

}

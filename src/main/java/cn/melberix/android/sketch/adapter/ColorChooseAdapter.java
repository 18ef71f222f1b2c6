/*
 * A RecyclerView adapter that shows the palette as round swatches bound from the given colour
 * list. Only the swatch at selectedPosition is drawn checked, and a tap is handed to the listener
 * with the holder's current adapter position. Each selection change rebinds every row, so the old
 * ring is cleared and the new one drawn in a single pass.
 */
package cn.melberix.android.sketch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.listener.OnColorItemClickListener;
import cn.melberix.android.sketch.view.CircleColorView;

/**
 * The colour menu's palette: one round swatch per colour, the chosen one ringed. A tap reports
 * the swatch view and its position.
 */
public class ColorChooseAdapter extends RecyclerView.Adapter<ColorChooseAdapter.ColorHolder> {
    private final List<Integer> colors;
    private final Context context;
    /**
     * -1 matches no row, so no swatch is ringed until setSelectedPosition gives a real index.
     */
    private int selectedPosition = -1;
    private OnColorItemClickListener listener;

    public ColorChooseAdapter(List<Integer> colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    public void setOnColorItemClickListener(OnColorItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The whole list is rebound because both the previously checked row and the new one have
        // to redraw.
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // With -1 no position compares equal in onBindViewHolder, so every swatch is drawn
        // unchecked.
        setSelectedPosition(-1);
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.item_color_selector, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ColorHolder holder, int position) {
        holder.colorView.setColor(colors.get(position));
        holder.colorView.setChecked(position == selectedPosition);
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so rows
                // that shifted since binding still report where they are now.
                int pos = holder.getBindingAdapterPosition();
                // NO_POSITION comes up while a holder is being removed or rebound; such taps are
                // dropped, as are taps made before a listener is set.
                if (pos != RecyclerView.NO_POSITION && listener != null) {
                    listener.onColorItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        final CircleColorView colorView;

        ColorHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_view);
        }
    }
}

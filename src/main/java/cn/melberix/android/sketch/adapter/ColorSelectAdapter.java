/*
 * A RecyclerView adapter for a colour row: swatches are sized from the screen height, the swatch
 * at selectedPosition is ringed, and the ring is thicker in text colour type 1. Every swatch
 * shares one click listener and carries its position as a tag, so the listener learns which colour
 * was tapped from the view alone. The setters rebind the whole list so the changes show at once.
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
import cn.melberix.android.sketch.view.CircleColorView;

/**
 * A colour row of the first drawing board (pen, figure, text, background): swatches sized from
 * the screen height, the chosen one ringed. The tapped swatch carries its position as its tag.
 * With text colour type 1 (text on a background) the swatches show the background look.
 */
public class ColorSelectAdapter extends RecyclerView.Adapter<ColorSelectAdapter.ColorHolder> {
    private final Context context;
    private final List<Integer> colors;
    /**
     * Starts at 0, so the first swatch is ringed until another position is set.
     */
    private int selectedPosition;
    /**
     * 0 until setScreenSize is called; while it is 0, swatches keep the width and height from the
     * item layout.
     */
    private int itemSize;
    private int textColorType;
    private View.OnClickListener onItemClickListener;

    public ColorSelectAdapter(Context context, List<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setScreenSize(int screenHeight) {
        // 6% of the screen height; for example, a height of 2000 px gives 120 px swatches.
        itemSize = (int) (screenHeight * 0.06f);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    public void setTextColorType(int type) {
        textColorType = type;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_selector, parent, false);
        // The size is applied only here, when a holder is created, and onBindViewHolder does not
        // set it again.
        if (itemSize > 0) {
            view.getLayoutParams().width = itemSize;
            view.getLayoutParams().height = itemSize;
        }
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        holder.colorView.setColor(colors.get(position));
        holder.colorView.setChecked(position == selectedPosition);
        // Type 1 draws a 3-unit stroke and every other type draws 2.
        holder.colorView.setStokeWidth(textColorType == 1 ? 3 : 2);
        // The tag is rewritten on each bind, so a recycled view always carries its current
        // position for the shared listener.
        holder.colorView.setTag(position);
        holder.colorView.setOnClickListener(onItemClickListener);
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

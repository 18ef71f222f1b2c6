package com.melberix.liu.musicsketch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The notes of the music board. A note stands higher the higher its pitch; the selected note shows
 * its frame with an add button (a rest after it) and a delete button. A note just added from the
 * keyboard appears once the list has scrolled to it.
 */
public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ItemViewHolder> {

    public interface ItemActionListener {
        void onAddNote(ItemViewHolder viewHolder);

        void onSelectNote(ItemViewHolder viewHolder);

        void onDeleteNote(ItemViewHolder viewHolder);
    }

    private final Context context;
    private final List<NoteItem> notes;
    private final int noteWidth;
    private final ItemActionListener listener;
    private int selectedPosition = -99;
    private int scrollDuration = 0;

    public MusicListAdapter(Context context, List<NoteItem> notes, int noteWidth, ItemActionListener listener) {
        this.context = context;
        this.notes = notes;
        this.noteWidth = noteWidth;
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /** How long the list takes to reach a note just added, so that it appears when the list gets there. */
    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    /** A tap on a note ends the wait for a scroll that may no longer come. */
    public void onNoteClicked() {
        scrollDuration = 0;
    }

    /** Playing shows every note at once. */
    public void startPlaying() {
        scrollDuration = 0;
        for (NoteItem note : notes) {
            note.setFresh(false);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_music_list, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(noteWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        final ItemViewHolder holder = new ItemViewHolder(view);
        holder.noteImage.setOnClickListener(v -> listener.onSelectNote(holder));
        holder.addButton.setOnClickListener(v -> listener.onAddNote(holder));
        holder.deleteButton.setOnClickListener(v -> listener.onDeleteNote(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        NoteItem note = notes.get(position);
        Integer image = InstrumentResources.noteImages.get(note.getName());
        Integer shadow = InstrumentResources.noteShadowImages.get(note.getName());
        holder.noteImage.setTag(position);
        holder.shadowImage.setTag(position);
        if (image != null) holder.noteImage.setImageResource(image);
        if (shadow != null) holder.shadowImage.setImageResource(shadow);
        // Pitch 8 stands half a note width above a rest.
        holder.noteImage.setTranslationY(-InstrumentResources.pitchOf(note.getName()) * noteWidth / 16f);
        boolean selected = position == selectedPosition;
        holder.selectedFrame.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.addButton.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.deleteButton.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.noteImage.animate().cancel();
        if (note.isFresh()) {
            note.setFresh(false);
            holder.noteImage.setAlpha(0f);
            holder.noteImage.setScaleX(0.3f);
            holder.noteImage.setScaleY(0.3f);
            holder.noteImage.animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(scrollDuration).setDuration(200).start();
        } else {
            holder.noteImage.setAlpha(1f);
            holder.noteImage.setScaleX(1f);
            holder.noteImage.setScaleY(1f);
        }
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView noteImage;
        final ImageView shadowImage;
        final ImageView selectedFrame;
        final ImageView addButton;
        final ImageView deleteButton;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            noteImage = itemView.findViewById(R.id.iv_note);
            shadowImage = itemView.findViewById(R.id.iv_note_shadow);
            selectedFrame = itemView.findViewById(R.id.iv_selected);
            addButton = itemView.findViewById(R.id.iv_add_note);
            deleteButton = itemView.findViewById(R.id.iv_delete_note);
        }
    }
}

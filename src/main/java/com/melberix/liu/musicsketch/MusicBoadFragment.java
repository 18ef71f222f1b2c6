/*
 * Hosts an editable strip of notes in a horizontal list above an on-screen keyboard with three
 * instruments, and plays the strip back by scrolling it at a steady speed. Key taps either append
 * a note or retune the selected one, and list items add, select or delete notes through the
 * adapter callbacks registered in onViewCreated. Playback sets state 1 and smooth-scrolls the
 * list. The layout manager reports each note as it passes, which sounds that note, and reaching
 * the last note returns the state to 0. The state field, along with the animating and busy flags,
 * gates most handlers, and setState keeps the controls and the layout manager in step with it.
 * Confirm writes the notes and instrument back into the info object and posts it, then posts a
 * close event, on the default event bus.
 */
package com.melberix.liu.musicsketch;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import java.util.ArrayList;

import cn.melberix.android.kids.lite.common.display.ScreenUtils;
import cn.melberix.android.kids.lite.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Expects to be built through newInstance, because onCreate reads its info and size straight from
 * the arguments bundle.
 */
public class MusicBoadFragment extends Fragment {

    /**
     * Handed to the adapter in onViewCreated. The handlers below change it in place and then call
     * the adapter's notify methods so the list redraws.
     */
    private ArrayList<NoteItem> notes = new ArrayList<>();
    private MusicKeyboardListView keyboardView;
    private RelativeLayout root;
    private EmptyClickRecyclerView recyclerView;
    private RelativeLayout optionLayout;
    ImageView pianoMiddleBg;
    ImageView elecMiddleBg;
    ImageView xyloMiddleBg;
    ImageView closeButton;
    ImageView replayButton;
    ImageView pauseButton;
    ImageView middleLine;
    ImageView pianoButton;
    ImageView elecButton;
    ImageView xyloButton;
    ImageView musicalSelect;
    RelativeLayout musicalLayout;
    ImageView deleteButton;
    ImageView playButton;

    ImageView confirmButton;
    ImageView elecBgSelected;
    ImageView pianoBgSelected;
    ImageView xyloBgSelected;

    private MusicListLayoutManager layoutManager;
    private MusicListAdapter adapter;
    /**
     * Computed in adjustLayout as height*192/768 (270 px for a 1080 px height) and passed to the
     * adapter. This relies on onCreateView running before onViewCreated.
     */
    private int noteWidth;
    /**
     * Limit checked when a keyboard key appends a note. The add-after callback in onViewCreated
     * checks the same count of 50 directly.
     */
    private int maxNotes = 50;
    /**
     * True while the instrument background cross-fade runs. It is cleared by a runnable posted 500
     * ms later, and it blocks clicks, adds and deletes in the meantime.
     */
    private boolean animating = false;
    /**
     * Also pushed into the layout manager by setState, so it should only be written through
     * setState.
     */
    private int state = 0;
    /**
     * Milliseconds of playback scroll per item width, so one note passes every half second. For
     * example, a 960 px distance with 192 px items gives 2500 ms.
     */
    private final int animDuration = 500;
    /**
     * 0 is piano, 1 is electric and 2 is xylophone, matching the name prefixes and the strings
     * written on confirm.
     */
    private int instrument = 0;
    private MusicSetResourceInfo info;
    /**
     * Set when a note in the list is tapped. While it is set, keyboard keys retune that note
     * instead of appending a new one.
     */
    private boolean noteSelected = false;

    /**
     * Set only by the keyboard handler. When closing a new set, this decides whether the discard
     * dialog is shown.
     */
    private boolean userEdited = false;
    /**
     * True while a delete or discard dialog is open. Clicks, empty-area taps and deletes return
     * early while it is set.
     */
    private boolean busy = false;
    /**
     * Landscape size of the board. Height is the reference that every size in adjustLayout scales
     * against, using a design height of 768.
     */
    private int width, height;

    // state define
    // 0 -> normal
    // 1 -> playing
    // 2 -> dragged while playing
    // 4 -> playing but stopped，show play button
    // 5 -> stopped for the delete or close dialog，show play button

    public static MusicBoadFragment newInstance(MusicSetResourceInfo info, int width, int height) {
        // The "witdh" key must match the key read in onCreate. A mismatch would silently yield 0
        // and trigger the screen-size fallback.
        Bundle args = new Bundle();
        args.putSerializable("data", info);
        args.putInt("witdh", width);
        args.putInt("height", height);
        MusicBoadFragment fragment = new MusicBoadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shown when closing a new set the user has edited. Confirm posts the close event without
     * saving. Cancel resumes playback only if the close tap had paused it into state 5.
     */
    private void showCleanNoteDialog() {

        busy = true;
        CleanNotePop popup = new CleanNotePop(getContext());
        popup.setLeftImage(R.drawable.ic_close_left);

        // After 800 ms, if the board is still in state 5, this stops any scroll still running and
        // clears busy even though the dialog is still showing.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == 5) {
                    recyclerView.stopScroll();
                    busy = false;
                }
            }
        }, 800);

        popup.setOnConfirmListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                busy = false;
                popup.dismiss();
                EventBus.getDefault().post(new CloseMusicBoardEV());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setOnCancelListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                busy = false;
                popup.dismiss();
                if (state == 5) {
                    // Resumes from the current scroll position rather than from the first note.
                    playMusic(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Back presses and outside taps do not dismiss the popup, which leaves the two listeners
        // above to clear busy and dismiss it.
        new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                .asCustom(popup)
                .show();
    }

    /**
     * Returns the horizontal scroll position that centres the note at index on screen, clamped at
     * 0. Callers pass it to smoothScrollBy as the distance.
     */
    private int getScrollOffset(int index) {
        // A lone first note needs no scrolling, so the layout manager is not consulted.
        if (notes.size() == 1 && index == 0) {
            return 0;
        } else {
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            // center of the item at index, minus half the screen
            int scrollTo = (int)(layoutManager.getItemUnits(index - 1) * layoutManager.getItemWidth() + layoutManager.getItemWidth() + layoutManager.getItemWidth()/2) - screenWidth/2;
            // Notes near the start would otherwise give a negative target. With 3 units in the
            // same example, 864 - 960 = -96 becomes 0.
            if (scrollTo < 0) return 0;
            else return scrollTo;
        }
    }


    /**
     * Asks whether to clear every note. The dialog's left image follows the current instrument.
     * The busy, state 5 and resume handling match showCleanNoteDialog.
     */
    private void showDeleteDialog() {

        busy = true;
        CleanNotePop popup = new CleanNotePop(getContext());

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == 5) {
                    recyclerView.stopScroll();
                    busy = false;
                }
            }
        }, 800);

        // Any instrument value other than 0 or 1 falls to the xylophone image.
        if (instrument == 0) {
            popup.setLeftImage(R.drawable.ic_delete_left_piano);
        } else if (instrument == 1) {
            popup.setLeftImage(R.drawable.ic_delete_left_elec);
        } else {
            popup.setLeftImage(R.drawable.ic_delete_left_xylo);
        }

        popup.setOnConfirmListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                busy = false;
                // Clearing the list, dropping the selection to the -99 marker and returning to
                // state 0 leaves an empty board ready for new keys.
                notes.clear();
                // -99 is the no-selection marker used throughout. The keyboard handler treats any
                // negative selected position as no selection.
                adapter.setSelectedPosition(-99);
                adapter.notifyDataSetChanged();
                setState(0);
                popup.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setOnCancelListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                popup.dismiss();
                busy = false;
                if(state == 5) {
                    playMusic(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                .asCustom(popup)
                .show();
    }

    /**
     * Must run before adjustLayout and setupListeners, because both dereference these fields
     * without null checks.
     */
    private void bindViews(View view) {
        keyboardView = view.findViewById(R.id.ll_keyboard);
        root = view.findViewById(R.id.root);
        recyclerView = view.findViewById(R.id.rv_music);
        optionLayout = view.findViewById(R.id.rl_option);
        pianoMiddleBg = view.findViewById(R.id.bg_middle_piano);
        elecMiddleBg = view.findViewById(R.id.bg_middle_elec);
        xyloMiddleBg = view.findViewById(R.id.bg_middle_xylo);
        closeButton = view.findViewById(R.id.iv_close);
        replayButton = view.findViewById(R.id.iv_replay);
        pauseButton = view.findViewById(R.id.iv_pause);
        middleLine = view.findViewById(R.id.iv_middle_line);
        pianoButton = view.findViewById(R.id.iv_piano);
        elecButton = view.findViewById(R.id.iv_elec);
        xyloButton = view.findViewById(R.id.iv_xylophone);
        musicalSelect = view.findViewById(R.id.iv_mucical_select);
        musicalLayout = view.findViewById(R.id.rl_musical);
        deleteButton = view.findViewById(R.id.iv_delete);
        playButton = view.findViewById(R.id.iv_play);
        confirmButton = view.findViewById(R.id.iv_confirm);
        elecBgSelected = view.findViewById(R.id.bg_elec);
        pianoBgSelected = view.findViewById(R.id.bg_piano);
        xyloBgSelected = view.findViewById(R.id.bg_xylo);
    }

    /**
     * Turns a scroll distance into a duration of 100 ms per item width, capped at 250 ms. For
     * example, with 192 px items, 96 px gives 50 ms and 480 px gives 250 ms.
     */
    private int calcScrollDuration(int distance) {
        // A zero distance needs no animation, and a zero item width would otherwise divide by
        // zero.
        if (distance == 0 || layoutManager.getItemWidth() == 0) return 0;
        int value = distance * 100/layoutManager.getItemWidth();
        if (value > 250) return 250;
        return value;
    }

    /**
     * Slides the highlight under the chosen instrument button. The target is the button's left
     * edge minus 12/768 of the height. For example, at height 768 with the electric button at x
     * 150, the target is 138. Piano and any unknown value go back to 0.
     */
    private void animateSelector(int instrument, boolean scroll) {
        int targetTransX;
        if (instrument == 0) {
            targetTransX = 0;
        } else if (instrument == 1) {
            targetTransX = elecButton.getLeft() - height*12/768;
        } else if (instrument == 2) {
            targetTransX = xyloButton.getLeft() - height*12/768;
        } else {
            targetTransX = 0;
        }
        ViewCompat.animate(musicalSelect).translationX(targetTransX).setDuration(200).start();
    }

    /**
     * Hides the replay button and centre line first, and each case re-shows what it needs. States
     * 0, 4 and 5 therefore never show them. The selection flag is reset for states 0, 1 and 2 but
     * kept for 4 and 5.
     */
    private void setState(int state) {
        this.state = state;
        layoutManager.setState(state);
        replayButton.setVisibility(View.GONE);
        middleLine.setVisibility(View.GONE);
        switch (state) {
            case 0:
                noteSelected = false;
                pauseButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                noteSelected = false;
                // 播放
                playButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                // Drops any highlighted note before the adapter is told playback has started and
                // the list is rebound.
                adapter.setSelectedPosition(-99);
                replayButton.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                middleLine.setVisibility(View.VISIBLE);
                adapter.startPlaying();
                break;
            case 2:
                noteSelected = false;
                // Dragging keeps play and pause as they were and keeps the replay button and
                // centre line visible.
                replayButton.setVisibility(View.VISIBLE);
                middleLine.setVisibility(View.VISIBLE);
                // 拖拽
                break;
            case 4:
            case 5:
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing when the instrument is unchanged. With animation, it first renames every note
     * to the new instrument and refreshes the images already on screen. Without animation, notes
     * are left untouched, which suits the restore path in onViewCreated that runs before any notes
     * are loaded.
     */
    private void switchInstrument(int newInstrument, boolean animate) {
        if (instrument == newInstrument) return;
        if (animate) {
            for(NoteItem note : notes) {
                if (newInstrument == 0) {
                    // Two replacements per branch cover both other instruments. For example,
                    // "electric0" and "xylophone0" both become "piano0" while the suffix is kept.
                    note.setName(note.getName().replace("electric", "piano"));
                    note.setName(note.getName().replace("xylophone", "piano"));
                } else if (newInstrument == 1) {
                    note.setName(note.getName().replace("piano", "electric"));
                    note.setName(note.getName().replace("xylophone", "electric"));
                } else {
                    note.setName(note.getName().replace("electric", "xylophone"));
                    note.setName(note.getName().replace("piano", "xylophone"));
                }
            }
            // Only views currently attached to the layout manager are updated here. Each image's
            // tag is read as a note index and checked against the list bounds before the resource
            // is looked up by the note's new name.
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View child = layoutManager.getChildAt(i);
                if (child == null) continue;
                ImageView noteImage = child.findViewById(R.id.iv_note);
                ImageView shadowImage = child.findViewById(R.id.iv_note_shadow);
                if (noteImage != null) {
                    int index = (int) noteImage.getTag();
                    if (index >= 0 && index < notes.size()) {
                        noteImage.setImageResource(InstrumentResources.noteImages.get(notes.get(index).getName()));
                    }
                }
                if (shadowImage != null) {
                    int index = (int) shadowImage.getTag();
                    if (index >= 0 && index < notes.size()) {
                        shadowImage.setImageResource(InstrumentResources.noteShadowImages.get(notes.get(index).getName()));
                    }
                }
            }
            // All six backgrounds are hidden first, so only the outgoing and incoming pair
            // reappear for the cross-fade.
            pianoBgSelected.setVisibility(View.GONE);
            xyloBgSelected.setVisibility(View.GONE);
            elecBgSelected.setVisibility(View.GONE);
            pianoMiddleBg.setVisibility(View.GONE);
            elecMiddleBg.setVisibility(View.GONE);
            xyloMiddleBg.setVisibility(View.GONE);
            keyboardView.setInstrument(newInstrument, animate);
            // The old value of instrument is still needed for the fade-out, so instrument is
            // updated only after both fade calls.
            fadeOutBackground(instrument, animate);
            fadeInBackground(newInstrument, animate);
            instrument = newInstrument;

        } else {
            pianoBgSelected.setVisibility(View.GONE);
            xyloBgSelected.setVisibility(View.GONE);
            elecBgSelected.setVisibility(View.GONE);
            pianoMiddleBg.setVisibility(View.GONE);
            elecMiddleBg.setVisibility(View.GONE);
            xyloMiddleBg.setVisibility(View.GONE);
            keyboardView.setInstrument(newInstrument, animate);
            fadeOutBackground(instrument, animate);
            fadeInBackground(newInstrument, animate);
            instrument = newInstrument;
        }
    }

    /**
     * One shared click listener dispatches on view id. Each path reports the click to the
     * analytics tracking helper before it ends, including the early returns.
     */
    private void setupListeners() {
        recyclerView.setEmptyClickListener(new EmptyClickRecyclerView.EmptyClickListener() {
            @Override
            public void onEmptyClick() {
                // Tapping empty list space clears a note selection, but not while animating, while
                // a dialog is busy, or during playback or dragging.
                if (animating || busy) {
                    return;
                }
                if (state == 1) return;
                if (state == 2) return;
                if (noteSelected) {
                    adapter.setSelectedPosition(-99);
                    adapter.notifyDataSetChanged();
                    noteSelected = false;
                }
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (animating || busy) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                int id = v.getId();
                if (id == R.id.iv_play) {
                    if (state == 1) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (state == 2 ) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // An empty list has nothing to play.
                    if (notes.size() == 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // A single note is simply sounded with its key pressed, without scrolling, and
                    // the board returns to state 0.
                    if (notes.size() == 1) {
                        SoundPlayer.getInstance(getContext()).play(notes.get(0).getName());
                        recyclerView.stopScroll();
                        keyboardView.findKey(notes.get(0).getName()).press(true);
                        setState(0);
                        adapter.setSelectedPosition(-99);
                        adapter.notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Only a paused board (state 4) resumes where it stopped. Any other allowed
                    // state restarts from the first note.
                    if (state == 4) {
                        playMusic(false);
                    } else {
                        playMusic(true);
                    }
                } else if (id == R.id.iv_piano) {
                    if (state == 2) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Switching instrument during playback first pauses into state 4. The user
                    // must press play to resume, and playback then continues with the renamed
                    // notes.
                    if (state == 1) {
                        setState(4);
                        recyclerView.stopScroll();
                        switchInstrument(0, true);
                        animateSelector(0, true);
                    } else {
                        switchInstrument(0, true);
                        animateSelector(0, true);
                    }
                } else if (id == R.id.iv_elec) {
                    if (state == 2) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (state == 1) {
                        setState(4);
                        recyclerView.stopScroll();
                        switchInstrument(1, true);
                        animateSelector(1, true);
                    } else {
                        switchInstrument(1, true);
                        animateSelector(1, true);
                    }
                } else if (id == R.id.iv_xylophone) {
                    if (state == 2) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (state == 1) {
                        setState(4);
                        recyclerView.stopScroll();
                        switchInstrument(2, true);
                        animateSelector(2, true);
                    } else {
                        switchInstrument(2, true);
                        animateSelector(2, true);
                    }
                } else if (id == R.id.rl_option){
                    // Tapping the option bar clears the note selection, but not during playback or
                    // dragging.
                    if (state == 1) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (state == 2) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (noteSelected) {
                        adapter.setSelectedPosition(-99);
                        adapter.notifyDataSetChanged();
                        noteSelected = false;
                    }
                } else if (id == R.id.iv_pause) {
                    if (state == 2) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Pause only acts while playing. It halts the scroll so the layout manager
                    // stops reporting positions.
                    if (state == 1) {
                        setState(4);
                        recyclerView.stopScroll();
                    }
                } else if (id == R.id.iv_replay) {
                    // Replay restarts from the beginning only while in state 1. It is ignored in
                    // state 2 even though the button is visible.
                    if (state == 1) {
                        playMusic(true);
                    }
                } else if (id == R.id.iv_delete) {
                    if (state == 2) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    if (notes.size() == 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // Pausing into state 5 rather than 4 lets the dialog's cancel button resume
                    // playback.
                    if (state == 1) {
                        setState(5);
                        recyclerView.stopScroll();
                    }
                    showDeleteDialog();
                } else if (id == R.id.iv_confirm) {
                    if (state == 2) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // Replaces the saved note list with each note's pitch, in list order, and
                    // records the instrument name. The save bean is then posted before the close
                    // event.
                    info.getNotes().clear();
                    for (NoteItem item: notes) {
                        info.getNotes().add(item.getPitch());
                    }
                    SetResourceData data = new SetResourceData();
                    data.setType("midi");
                    if (instrument == 0) {
                        info.setInstrument("piano");
                    } else if (instrument == 1) {
                        info.setInstrument("electric");
                    } else {
                        info.setInstrument("xylophone");
                    }
                    data.setArgs(info.getSaveInfo());
                    SetResourceBean bean = new SetResourceBean(data);
                    EventBus.getDefault().post(bean);
                    EventBus.getDefault().post(new CloseMusicBoardEV());
                } else if (id == R.id.iv_close) {
                    if (state == 2) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (state == 1) {
                        setState(5);
                        recyclerView.stopScroll();
                    }
                    // Only a new set that the keyboard has edited asks before discarding. Existing
                    // sets and untouched new sets close at once.
                    if (info.isIs_new()) {
                        if (userEdited) {
                            showCleanNoteDialog();
                        } else {
                            EventBus.getDefault().post(new CloseMusicBoardEV());
                        }
                    } else {
                        EventBus.getDefault().post(new CloseMusicBoardEV());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        playButton.setOnClickListener(onClickListener);
        pianoButton.setOnClickListener(onClickListener);
        elecButton.setOnClickListener(onClickListener);
        xyloButton.setOnClickListener(onClickListener);
        optionLayout.setOnClickListener(onClickListener);
        pauseButton.setOnClickListener(onClickListener);
        replayButton.setOnClickListener(onClickListener);
        deleteButton.setOnClickListener(onClickListener);
        confirmButton.setOnClickListener(onClickListener);
        closeButton.setOnClickListener(onClickListener);
    }

    /**
     * Fades out the background pair of the previous instrument over 500 ms and hides it
     * afterwards. Any value other than 0, 1 or 2 falls back to the piano views. Without animation,
     * both views are hidden at once.
     */
    private void fadeOutBackground(int prevInstrument, boolean animate) {
        ImageView selectedBackground = pianoBgSelected;
        ImageView middleBackground = pianoMiddleBg;
        if (prevInstrument == 0) {
            selectedBackground = pianoBgSelected;
            middleBackground = pianoMiddleBg;
        } else if (prevInstrument == 1) {
            selectedBackground = elecBgSelected;
            middleBackground = elecMiddleBg;
        } else if (prevInstrument == 2){
            selectedBackground = xyloBgSelected;
            middleBackground = xyloMiddleBg;
        }

        if (animate) {
            // This holds off clicks and note edits until the second runnable below clears the flag
            // 500 ms later.
            animating = true;
            selectedBackground.setVisibility(View.VISIBLE);
            selectedBackground.setAlpha(1.0f);
            ViewCompat.animate(selectedBackground).alpha(0.0f).setDuration(500).start();

            // Final copies are needed so the delayed runnables can capture the chosen views.
            final ImageView selectedBackground2 = selectedBackground;
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedBackground2.setVisibility(View.GONE);
                }
            }, 500);

            middleBackground.setVisibility(View.VISIBLE);
            middleBackground.setAlpha(1.0f);
            ViewCompat.animate(middleBackground).alpha(0.0f).setDuration(500).start();
            final ImageView middleBackground2 = middleBackground;

            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                    middleBackground2.setVisibility(View.GONE);
                }
            }, 500);
        } else {
            selectedBackground.setVisibility(View.GONE);
            middleBackground.setVisibility(View.GONE);
        }

    }

    /**
     * Makes the new instrument's background pair visible. With animation, each view starts at
     * alpha 0 and fades up to 1 over 500 ms, in parallel with the fade-out.
     */
    private void fadeInBackground(int newInstrument, boolean animate) {
        ImageView selectedBackground = pianoBgSelected;
        ImageView middleBackground = pianoMiddleBg;
        if (newInstrument == 0) {
            selectedBackground = pianoBgSelected;
            middleBackground = pianoMiddleBg;
        } else if (newInstrument == 1) {
            selectedBackground = elecBgSelected;
            middleBackground = elecMiddleBg;
        } else if (newInstrument == 2){
            selectedBackground = xyloBgSelected;
            middleBackground = xyloMiddleBg;
        }
        selectedBackground.setVisibility(View.VISIBLE);
        middleBackground.setVisibility(View.VISIBLE);
        if (animate) {
            selectedBackground.setAlpha(0.0f);
            ViewCompat.animate(selectedBackground).alpha(1.0f).setDuration(500).start();
            middleBackground.setAlpha(0.0f);
            ViewCompat.animate(middleBackground).alpha(1.0f).setDuration(500).start();
        }
    }

    /**
     * Stops any running scroll and enters state 1, then scrolls either from the start or from the
     * current position. The layout manager's position callback plays each note as it passes.
     */
    private void playMusic(boolean fromBeginning) {
        recyclerView.stopScroll();
        setState(1);
        if (fromBeginning) {
            // jump back to the start, then scroll through all notes
            recyclerView.smoothScrollBy(-999999, 0, null, 100);
            // The whole range is played at animDuration per item width. For example, a 1920 px
            // range with 192 px items gives 1920*500/192 = 5000 ms.
            final int duration = layoutManager.getScrollRange() * animDuration /layoutManager.getItemWidth();
            // The 120 ms delay lets the 100 ms rewind finish before the linear forward scroll
            // begins.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollBy(layoutManager.getScrollRange(), 0, new LinearInterpolator(), duration);
                }
            }, 120);
        } else {
            // Only the remaining distance is scrolled, so resuming keeps the same speed. For
            // example, 384 px left with 192 px items takes 1000 ms.
            int distance = layoutManager.getScrollRange() - layoutManager.getCurrentScroll();
            // Already at the end, so the last note is sounded directly and the board returns to
            // state 0 instead of issuing a zero-length scroll.
            if (distance == 0) {
                if (notes.size() > 0)
                    SoundPlayer.getInstance(getContext()).play(notes.get(notes.size() - 1).getName());
                setState(0);
                return ;
            }
            int duration = distance * animDuration/layoutManager.getItemWidth();
            recyclerView.smoothScrollBy(distance, 0, new LinearInterpolator(), duration);
        }
    }

    /**
     * Scales every control from a 768 px design height by integer multiplication and division, so
     * results truncate. For example, at a 1080 px height the keyboard becomes 314*1080/768 = 441
     * px and the close button 126 px. It runs in onCreateView, so the first layout pass already
     * uses these sizes.
     */
    private void adjustLayout() {
        keyboardView.setSize(width, height);
        noteWidth = height * 192/768;
        keyboardView.getLayoutParams().height = height * 314/768;
        optionLayout.getLayoutParams().height = height * 126/768;
        pianoMiddleBg.getLayoutParams().height = height * 76/768;
        ((RelativeLayout.LayoutParams)pianoMiddleBg.getLayoutParams()).bottomMargin = -height * 12/768;
        elecMiddleBg.getLayoutParams().height = height * 76/768;
        ((RelativeLayout.LayoutParams)elecMiddleBg.getLayoutParams()).bottomMargin = -height * 12/768;
        xyloMiddleBg.getLayoutParams().height = height * 76/768;
        ((RelativeLayout.LayoutParams)xyloMiddleBg.getLayoutParams()).bottomMargin = -height * 6/768;
        closeButton.getLayoutParams().height = height * 90/768;
        closeButton.getLayoutParams().width = height * 90/768;
        confirmButton.getLayoutParams().height = height * 90/768;
        confirmButton.getLayoutParams().width = height * 90/768;
        ((RelativeLayout.LayoutParams)confirmButton.getLayoutParams()).rightMargin = height * 44/768;
        deleteButton.getLayoutParams().height = height * 72/768;
        deleteButton.getLayoutParams().width = height * 72/768;
        ((RelativeLayout.LayoutParams)deleteButton.getLayoutParams()).rightMargin = height * 32/768;
        pauseButton.getLayoutParams().height = height * 72/768;
        pauseButton.getLayoutParams().width = height * 72/768;
        ((RelativeLayout.LayoutParams)pauseButton.getLayoutParams()).rightMargin = height * 32/768;
        playButton.getLayoutParams().height = height * 72/768;
        playButton.getLayoutParams().width = height * 72/768;
        ((RelativeLayout.LayoutParams)playButton.getLayoutParams()).rightMargin = height * 32/768;
        elecButton.getLayoutParams().width = height * 64/768;
        elecButton.getLayoutParams().height = height * 48/768;
        ((RelativeLayout.LayoutParams)elecButton.getLayoutParams()).leftMargin = height * 44/768;
        pianoButton.getLayoutParams().width = height * 64/768;
        pianoButton.getLayoutParams().height = height * 48/768;
        ((RelativeLayout.LayoutParams)pianoButton.getLayoutParams()).leftMargin = height * 13/768;
        xyloButton.getLayoutParams().width = height * 64/768;
        xyloButton.getLayoutParams().height = height * 48/768;
        ((RelativeLayout.LayoutParams)xyloButton.getLayoutParams()).leftMargin = height * 44/768;
        ((RelativeLayout.LayoutParams)xyloButton.getLayoutParams()).rightMargin = height * 14/768;
        ((RelativeLayout.LayoutParams)musicalLayout.getLayoutParams()).leftMargin = height * 44/768;
        musicalSelect.getLayoutParams().width = height * 88/768;
        musicalSelect.getLayoutParams().height = height * 72/768;
        replayButton.getLayoutParams().height = height * 76/768;
        replayButton.getLayoutParams().width = height * 76/768;
        ((RelativeLayout.LayoutParams)replayButton.getLayoutParams()).topMargin = height * 25/768;
        middleLine.getLayoutParams().height = height * 252/768;
        middleLine.getLayoutParams().width = height * 12/768;
        ((RelativeLayout.LayoutParams)middleLine.getLayoutParams()).topMargin = height * 115/768;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are assumed present. A missing bundle would fail here, before any view exists.
        MusicSetResourceInfo info = (MusicSetResourceInfo) getArguments().getSerializable("data");
        this.info = info;
        width = getArguments().getInt("witdh", 0);
        height = getArguments().getInt("height", 0);
        // Without a usable size in the arguments, the screen size is used. The two values are
        // swapped if needed so that height is the shorter side. For example, a 1080x2340 portrait
        // screen gives width 2340 and height 1080.
        if (width == 0 || height == 0) {
            height = ScreenUtils.getScreenHeight(getContext());
            width = ScreenUtils.getScreenWidth(getContext());
            if (height > width) {
                int tmp = width;
                width = height;
                height = tmp;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound and resized before the view is returned. The adapter and listeners are
        // attached later, in onViewCreated.
        View view = inflater.inflate(R.layout.activity_music_board, container, false);
        bindViews(view);
        adjustLayout();
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        // Both playing and dragging become paused (state 4) and the scroll is halted. The play
        // button then resumes from the same point.
        if (state == 1) {
            setState(4);
            recyclerView.stopScroll();
        } else if (state == 2) {
            setState(4);
            recyclerView.stopScroll();
        }
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout manager must be set before the adapter, because the callbacks below and the
        // later scroll-offset maths read its item width and positions.
        this.layoutManager = new MusicListLayoutManager();
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new MusicListAdapter(getContext(), notes, noteWidth, new MusicListAdapter.ItemActionListener() {
            @Override
            public void onAddNote(MusicListAdapter.ItemViewHolder viewHolder) {
                // Inserts a blank note (the instrument's "0" note) right after the tapped item,
                // selects it and scrolls to centre it. At the 50-note limit it only rebinds the
                // list.
                if (animating) return;
                if (state == 1 || state == 2) return;
                if (notes.size() >= 50) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                int index = viewHolder.getAdapterPosition();
                if (instrument == 0) {
                    notes.add(index + 1, new NoteItem(false, "piano0"));
                } else if (instrument == 1) {
                    notes.add(index + 1, new NoteItem(false, "electric0"));
                } else {
                    notes.add(index + 1, new NoteItem(false, "xylophone0"));
                }
                adapter.setSelectedPosition(index + 1);
                adapter.notifyItemInserted(index + 1);
                // Rebinds the first size-1 items. For example, after an insert that leaves 5
                // notes, items 0 to 3 are rebound.
                adapter.notifyItemRangeChanged(0, notes.size() - 1);
                int currentOffset = getScrollOffset(index+1);
                final int duration = calcScrollDuration(currentOffset);
                recyclerView.smoothScrollBy(currentOffset, 0, null, duration);
            }

            @Override
            public void onSelectNote(MusicListAdapter.ItemViewHolder viewHolder) {
                // Tapping the selected note again deselects it and resets to state 0. Tapping any
                // other note presses its key, sounds it and makes it the selection. The adapter is
                // told of the tap first in both cases.
                if (state == 1 || state == 2) return;
                adapter.onNoteClicked();
                int index = viewHolder.getAdapterPosition();
                if (index == adapter.getSelectedPosition()) {
                    adapter.setSelectedPosition(-99);
                    adapter.notifyDataSetChanged();
                    noteSelected = false;
                    setState(0);
                    return;
                }
                // A holder no longer in the adapter reports a negative position, which is neither
                // the -99 marker nor a valid index.
                if (index < 0) return;
                if (keyboardView.findKey(notes.get(index).getName()) != null)
                keyboardView.findKey(notes.get(index).getName()).press(true);
                noteSelected = true;
                SoundPlayer.getInstance(getContext()).play(notes.get(index).getName());
                adapter.setSelectedPosition(index);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDeleteNote(MusicListAdapter.ItemViewHolder viewHolder) {
                // Deletion is blocked while animating, while a dialog is busy, and during playback
                // or dragging. The selection is always dropped, because indices shift after
                // removal.
                if (animating || busy) return;
                if (state == 1 || state == 2) return;
                noteSelected = false;
                int index = viewHolder.getAdapterPosition();
                adapter.setSelectedPosition(-99);
                notes.remove(index);
                adapter.notifyItemRemoved(index);
                // With one note left, only item 0 is rebound. Otherwise every remaining item is
                // rebound, and an emptied list returns to state 0.
                if (notes.size() == 1) {
                    adapter.notifyItemChanged(0);
                } else {
                    adapter.notifyItemRangeChanged(0, notes.size());
                }
                if (notes.size() == 0) {
                    setState(0);
                }

            }
        });

        recyclerView.setAdapter(adapter);
        // Turning off change animations makes notifyItemChanged and notifyDataSetChanged rebind
        // items without a cross-fade.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        keyboardView.setAddMusicLitener(new MusicKeyboardListView.AddMusicListener() {
            @Override
            public void onAddMusic(MusicKeyboardView view) {
                if (animating) return;
                if (state == 1 || state == 2) return;
                userEdited = true;
                if (noteSelected){
                    if (adapter.getSelectedPosition() < 0) {
                        noteSelected = false;
                    } else {
                        view.press(false);
                        // The key view's id is mapped to a note name through the instrument
                        // resource table.
                        String currentNoteName = InstrumentResources.keyNoteNames.get(view.getId());
                        notes.get(adapter.getSelectedPosition()).setName(currentNoteName);
                        adapter.notifyItemChanged(adapter.getSelectedPosition());
                        SoundPlayer.getInstance(getContext()).play(currentNoteName);
                    }
                }
                if (!noteSelected) {
                    // The limit hint is shown only while the fragment still has a context, since
                    // the tap may arrive during detachment.
                    if (notes.size() >= maxNotes) {
                        Context context = getContext();
                        if (context != null)
                        ToastUtils.showShortTextToast(context.getString(R.string.music_add_limit_hint));
                        return;
                    }
                    view.press(false);
                    String currentNoteName = InstrumentResources.keyNoteNames.get(view.getId());
                    notes.add(new NoteItem(true, currentNoteName));
                    int currentOffset = getScrollOffset(notes.size() - 1);

                    int duration = calcScrollDuration(currentOffset);
                    // The adapter gets the same duration that the scroll below will use, before
                    // the insertion is announced.
                    adapter.setScrollDuration(duration);
                    adapter.notifyItemInserted(notes.size() - 1);
                    adapter.notifyDataSetChanged();
                    SoundPlayer.getInstance(getContext()).play(currentNoteName);

                    recyclerView.smoothScrollBy(currentOffset, 0, null, duration);

                }
            }
        });

        // During playback, each position reported by the layout manager sounds that note and
        // presses its key. Reaching the last note returns to state 0 at once, so no further
        // positions are played.
        layoutManager.setPositionListener(new MusicListLayoutManager.PositionListener() {
            @Override
            public void onPositionChanged(int currentPosition) {
                if (state == 1) {
                    if (currentPosition < 0) return ;
                    if (keyboardView.findKey(notes.get(currentPosition).getName()) != null)
                        keyboardView.findKey(notes.get(currentPosition).getName()).press(true);
                    SoundPlayer.getInstance(getContext()).play(notes.get(currentPosition).getName());
                    if (currentPosition == notes.size() - 1) {
                        setState(0);
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.stopScroll();
                                adapter.notifyDataSetChanged();
                            }
                        }, calcScrollDuration(layoutManager.getItemWidth()/2) + 50);
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // A user drag during playback becomes state 2, which blocks most controls. When
                // the list settles to idle, playback resumes from wherever it was released.
                if (state == 1 && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    setState(2);
                }
                if (state == 2 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playMusic(false);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Listeners are attached before saved notes are restored. A piano set makes
        // switchInstrument return early, since instrument already starts at 0.
        setupListeners();
        if (info.getNotes() != null) {
            int transX = 0;
            switch (info.getInstrument()) {
                case "electric":
                    // The selector is placed directly rather than animated, at 108/768 of the
                    // height per slot. For example, at height 768 electric is 108 and xylophone
                    // 216. An unknown name falls through to the piano case.
                    transX = height * 108/768;
                    switchInstrument(1, false);
                    break;
                case "xylophone":
                    transX = height * 216/768;
                    switchInstrument(2, false);
                    break;
                default:
                case "piano":
                    switchInstrument(0, false);
                    break;
            }
            musicalSelect.setTranslationX(transX);
            for (String noteInfo : info.getNotes()) {
                // Each saved value is prefixed with the instrument name to form the note name that
                // sound playback, keys and images look up.
                notes.add(new NoteItem(false, info.getInstrument() + noteInfo));
            }
            adapter.notifyDataSetChanged();
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);

    }

    /**
     * These lifecycle overrides only forward to the fragment tracking helper after calling the
     * framework method.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

/*
 * Keeps two stacks of Action steps for one view. push records a new step; undo reverses the newest
 * step and moves it to the redo stack, and redo reapplies it and moves it back. Both undo and redo
 * refresh the view and then tell listeners whether undo and redo are possible. Zoom and pan events
 * go to every stored step in both stacks, so steps that hold positions can adjust them.
 */
package cn.melberix.android.sketch.undo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cn.melberix.android.sketch.SketchHandleController;
import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * The undo and redo history of a board (the board keeps one for everything and one for the
 * figure being edited). A new entry clears the redo history. Listeners are told whether undo
 * and redo are possible after each change.
 */
public class UndoRedoManager {
    /** One step of the history. */
    public interface Action {
        void undo(SketchViewV5 view);

        void redo(SketchViewV5 view);

        /** The canvas was zoomed by factor about the sketch centre. */
        default void onScale(SketchViewV5 view, SketchHandleController controller, float factor) {
        }

        /** The canvas was moved. */
        default void onTranslate(SketchViewV5 view, SketchHandleController controller, float dx, float dy) {
        }
    }

    public interface OnUndoRedoStateListener {
        void onUndoRedoStateChanged(boolean canUndo, boolean canRedo);
    }

    /**
     * The two stacks together never hold more than this many steps. push trims the undo stack to
     * this size, dropping the oldest from the tail because new steps go on the head, and then
     * clears redo. undo and redo only move steps between the two stacks.
     */
    private static final int MAX_STEPS = 50;
    private final SketchViewV5 view;
    private final LinkedList<Action> undoStack = new LinkedList<>();
    private final LinkedList<Action> redoStack = new LinkedList<>();
    private final List<OnUndoRedoStateListener> listeners = new ArrayList<>();

    public UndoRedoManager(SketchViewV5 view) {
        this.view = view;
    }

    public void push(Action action) {
        // A null step is ignored and leaves the redo history intact.
        if (action == null) {
            return;
        }
        undoStack.push(action);
        while (undoStack.size() > MAX_STEPS) {
            undoStack.removeLast();
        }
        // A new step recorded after some undos makes the undone steps unreachable, so they are
        // dropped here.
        redoStack.clear();
        updateState();
    }

    public void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        Action action = undoStack.pop();
        // The step is reversed before it moves to the redo stack, and the refresh comes afterwards
        // so the view draws the changed lists.
        action.undo(view);
        redoStack.push(action);
        view.refresh();
        updateState();
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        Action action = redoStack.pop();
        action.redo(view);
        undoStack.push(action);
        view.refresh();
        updateState();
    }

    public boolean hasRecords() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
        updateState();
    }

    /**
     * Unlike clear, release also drops the listeners and tells none of them, so it suits teardown;
     * after it, state changes reach nobody.
     */
    public void release() {
        undoStack.clear();
        redoStack.clear();
        listeners.clear();
    }

    public void addListener(OnUndoRedoStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            // A new listener gets the current state at once, so it starts out correct without
            // waiting for the next change. A listener that is already registered is neither added
            // twice nor called again.
            listener.onUndoRedoStateChanged(hasRecords(), canRedo());
        }
    }

    public void updateState() {
        for (OnUndoRedoStateListener listener : listeners) {
            listener.onUndoRedoStateChanged(hasRecords(), canRedo());
        }
    }

    /**
     * Every step in both stacks gets the same factor. A step that is undone or redone later has
     * therefore been adjusted for every zoom since it was recorded.
     */
    public void onScale(SketchViewV5 view, SketchHandleController controller, float factor) {
        for (Action action : undoStack) {
            action.onScale(view, controller, factor);
        }
        for (Action action : redoStack) {
            action.onScale(view, controller, factor);
        }
    }

    public void onTranslate(SketchViewV5 view, SketchHandleController controller, float dx, float dy) {
        for (Action action : undoStack) {
            action.onTranslate(view, controller, dx, dy);
        }
        for (Action action : redoStack) {
            action.onTranslate(view, controller, dx, dy);
        }
    }
}

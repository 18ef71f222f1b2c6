// Stand-in for ctrlvideo's IVPlayerListener (interactive video SDK): player status ("buffering", "readied",
// "playing", "paused", "ended", "error"), errors and interactive events.
package com.ctrlvideo.ivplayer;

import com.ctrlvideo.comment.model.EventComponent;

public interface IVPlayerListener {
    void onStatusChanged(String status);

    void onError(String error);

    void onEvent(String status);

    void onComponent(EventComponent component);

    void onAction(String status);
}

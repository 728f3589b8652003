// Stand-in for ExoPlayer (not served here), a renderer not rebuilt: it takes a clip, says it is
// ready and loops it, and draws nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {

    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int repeatMode;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Takes the clip; it is ready at once. */
    public void prepare(MediaSource mediaSource) {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, STATE_READY);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void stop() {
        playWhenReady = false;
    }

    public void release() {
        listeners.clear();
    }
}

// Stand-in for the video player SDK's SambaPlayer view (com.sambatech.player): no renderer, only a
// dark placeholder with the media title whose clock runs on SystemClock.uptimeMillis while playing.
package com.sambatech.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.sambatech.player.event.SambaEvent;
import com.sambatech.player.event.SambaEventBus;
import com.sambatech.player.model.SambaMedia;

public class SambaPlayer extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = this::finish;
    private SambaMedia media;
    private boolean controls, started, playing;
    private long positionMs, playStartedAt;

    public SambaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(20, 20, 20));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // With the controls shown, a tap plays or pauses.
        setOnClickListener(v -> {
            if (!controls) return;
            if (playing) pause(); else play();
        });
    }

    public void setMedia(SambaMedia media) {
        stop();
        this.media = media;
        started = false;
        positionMs = 0;
        setText(media != null ? media.title : "");
    }

    public void setControlsVisibility(boolean visible) {
        controls = visible;
    }

    // Fullscreen on rotation needs a real player window; the placeholder keeps its size.
    public void setAutoFullscreenMode(boolean enabled) {
    }

    /**
     * Starting playback posts no event in this stub, whereas the SDK's player also reports play to
     * its listeners.
     */
    public void play() {
        if (media == null || playing) return;
        if (positionMs >= durationMs()) positionMs = 0;
        playing = true;
        started = true;
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(finish, durationMs() - positionMs);
    }

    public void pause() {
        if (!playing) return;
        stop();
        SambaEventBus.post(new SambaEvent(SambaEvent.Type.PAUSE));
    }

    public boolean hasStarted() {
        return started;
    }

    /** Position in seconds. */
    public float getCurrentTime() {
        return currentMs() / 1000f;
    }

    public void destroy() {
        stop();
    }

    private void stop() {
        positionMs = currentMs();
        playing = false;
        handler.removeCallbacks(finish);
    }

    private void finish() {
        positionMs = durationMs();
        playing = false;
        SambaEventBus.post(new SambaEvent(SambaEvent.Type.FINISH));
    }

    private long currentMs() {
        if (!playing) return positionMs;
        return Math.min(durationMs(), positionMs + SystemClock.uptimeMillis() - playStartedAt);
    }

    private long durationMs() {
        return media == null ? 0 : (long) (media.duration * 1000);
    }
}

// Stand-in for the video player SDK's SambaEventBus (com.sambatech.player.event): delivers each
// event synchronously to the subscribed listeners.
package com.sambatech.player.event;

import java.util.ArrayList;
import java.util.List;

public final class SambaEventBus {
    private static final List<SambaPlayerListener> listeners = new ArrayList<>();

    private SambaEventBus() {
    }

    public static void subscribe(SambaPlayerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void unsubscribe(SambaPlayerListener listener) {
        listeners.remove(listener);
    }

    public static void post(SambaEvent event) {
        // A copy, so a listener may unsubscribe while being called.
        for (SambaPlayerListener listener : new ArrayList<>(listeners)) {
            switch (event.getType()) {
                case PAUSE: listener.onPause(event); break;
                case FINISH: listener.onFinish(event); break;
            }
        }
    }
}

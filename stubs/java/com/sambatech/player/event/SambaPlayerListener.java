// Stand-in for the video player SDK's SambaPlayerListener (com.sambatech.player.event).
package com.sambatech.player.event;

public abstract class SambaPlayerListener {
    // The stand-in player posts no progress events; kept for listeners that override it.
    public void onProgress(SambaEvent event) {
    }

    public void onPause(SambaEvent event) {
    }

    public void onFinish(SambaEvent event) {
    }
}

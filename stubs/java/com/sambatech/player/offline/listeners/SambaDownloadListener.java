// Stand-in for the video player SDK's SambaDownloadListener (com.sambatech.player.offline.listeners).
package com.sambatech.player.offline.listeners;

import com.sambatech.player.offline.model.DownloadState;

public interface SambaDownloadListener {
    void onDownloadStateChanged(DownloadState state);
}

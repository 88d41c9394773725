// Stand-in for the video player SDK's SambaDownloadRequestListener
// (com.sambatech.player.offline.listeners).
package com.sambatech.player.offline.listeners;

import com.sambatech.player.offline.model.SambaDownloadRequest;

public interface SambaDownloadRequestListener {
    void onDownloadRequestPrepared(SambaDownloadRequest request);

    void onDownloadRequestFailed(Error error, String message);
}

// Stand-in for the video player SDK's SambaDownloadData (com.sambatech.player.offline.model): which
// media a download state is about.
package com.sambatech.player.offline.model;

public class SambaDownloadData {
    private final String mediaId;

    public SambaDownloadData(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }
}

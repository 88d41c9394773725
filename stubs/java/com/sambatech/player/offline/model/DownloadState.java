// Stand-in for the video player SDK's DownloadState (com.sambatech.player.offline.model).
package com.sambatech.player.offline.model;

public class DownloadState {
    public final SambaDownloadData downloadData;
    public final float downloadPercentage;

    public DownloadState(SambaDownloadData downloadData, float downloadPercentage) {
        this.downloadData = downloadData;
        this.downloadPercentage = downloadPercentage;
    }
}

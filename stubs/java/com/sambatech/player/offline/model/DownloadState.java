// Stand-in for the video player SDK's DownloadState (com.sambatech.player.offline.model).
package com.sambatech.player.offline.model;

public class DownloadState {
    public final float downloadPercentage;

    public DownloadState(float downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }
}

// Stand-in for the video player SDK's SambaDownloadRequest (com.sambatech.player.offline.model):
// the media to download, its tracks and the chosen ones.
package com.sambatech.player.offline.model;

import java.util.ArrayList;
import java.util.List;

public class SambaDownloadRequest {
    private final String playerKey;
    private final String mediaId;
    private final List<SambaTrack> videoTracks = new ArrayList<>();
    private final List<SambaTrack> audioTracks = new ArrayList<>();
    private List<SambaTrack> tracksForDownload = new ArrayList<>();
    private String drmToken;

    public SambaDownloadRequest(String playerKey, String mediaId) {
        this.playerKey = playerKey;
        this.mediaId = mediaId;
    }

    public String getPlayerKey() {
        return playerKey;
    }

    public String getMediaId() {
        return mediaId;
    }

    /** Filled by SambaDownloadManager.prepareDownload. */
    public List<SambaTrack> getSambaVideoTracks() {
        return videoTracks;
    }

    public List<SambaTrack> getSambaAudioTracks() {
        return audioTracks;
    }

    public List<SambaTrack> getSambaTracksForDownload() {
        return tracksForDownload;
    }

    public void setSambaTracksForDownload(List<SambaTrack> tracks) {
        tracksForDownload = tracks;
    }

    // The stand-in media has no subtitles.
    public void enableAllSubtitlesForDownload() {
    }

    public String getDrmToken() {
        return drmToken;
    }

    public void setDrmToken(String drmToken) {
        this.drmToken = drmToken;
    }
}

// Stand-in for the video player SDK's SambaMediaRequest (com.sambatech.player.model).
package com.sambatech.player.model;

public class SambaMediaRequest {
    public final String playerKey;
    public final String mediaId;

    public SambaMediaRequest(String playerKey, String mediaId) {
        this.playerKey = playerKey;
        this.mediaId = mediaId;
    }
}

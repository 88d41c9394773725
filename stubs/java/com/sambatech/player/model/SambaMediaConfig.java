// Stand-in for the video player SDK's SambaMediaConfig (com.sambatech.player.model): a media with
// its id and, for DRM media, the request that carries the token.
package com.sambatech.player.model;

public class SambaMediaConfig extends SambaMedia {
    public String id;
    public DrmRequest drmRequest;

    public static class DrmRequest {
        public String token;
    }
}

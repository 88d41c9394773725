// Stand-in for the video player SDK's SambaApiCallback (com.sambatech.player.event).
package com.sambatech.player.event;

import com.sambatech.player.model.SambaMedia;

public interface SambaApiCallback {
    void onMediaResponse(SambaMedia media);
}

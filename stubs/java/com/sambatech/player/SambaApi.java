// Stand-in for the video player SDK's SambaApi (com.sambatech.player): answers media requests
// locally, with no video host behind it.
package com.sambatech.player;

import android.content.Context;

import com.sambatech.player.event.SambaApiCallback;
import com.sambatech.player.model.SambaMediaConfig;
import com.sambatech.player.model.SambaMediaRequest;

public class SambaApi {
    private static final float DURACAO_SEGUNDOS = 600;

    public SambaApi(Context context, String accessToken) {
    }

    public void requestMedia(SambaMediaRequest request, SambaApiCallback callback) {
        SambaMediaConfig media = new SambaMediaConfig();
        media.id = request.mediaId;
        media.title = "Aula " + request.mediaId;
        media.duration = DURACAO_SEGUNDOS;
        callback.onMediaResponse(media);
    }

    public void prepareOfflineMedia(SambaMediaConfig media, SambaApiCallback callback) {
        callback.onMediaResponse(media);
    }
}

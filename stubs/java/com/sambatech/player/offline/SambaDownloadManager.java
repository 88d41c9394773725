// Stand-in for the video player SDK's SambaDownloadManager (com.sambatech.player.offline): keeps
// the downloaded medias in memory; a download takes a few seconds on the main looper, so it can be
// cancelled meanwhile.
package com.sambatech.player.offline;

import android.os.Handler;
import android.os.Looper;

import com.sambatech.player.SambaApi;
import com.sambatech.player.model.SambaMedia;
import com.sambatech.player.model.SambaMediaConfig;
import com.sambatech.player.model.SambaMediaRequest;
import com.sambatech.player.offline.listeners.SambaDownloadListener;
import com.sambatech.player.offline.listeners.SambaDownloadRequestListener;
import com.sambatech.player.offline.model.DownloadState;
import com.sambatech.player.offline.model.SambaDownloadData;
import com.sambatech.player.offline.model.SambaDownloadRequest;
import com.sambatech.player.offline.model.SambaTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SambaDownloadManager {
    private static final long DURACAO_DOWNLOAD_MS = 3000;
    private static SambaDownloadManager instance;

    private final Map<String, SambaMediaConfig> downloaded = new LinkedHashMap<>();
    private final Map<String, SambaDownloadRequest> pending = new HashMap<>();
    private final List<SambaDownloadListener> listeners = new ArrayList<>();

    public static synchronized SambaDownloadManager getInstance() {
        if (instance == null) instance = new SambaDownloadManager();
        return instance;
    }

    public List<SambaMedia> getDownloadedMedias() {
        return new ArrayList<>(downloaded.values());
    }

    public SambaMedia getDownloadedMedia(String mediaId) {
        return downloaded.get(mediaId);
    }

    public boolean isDownloading(String mediaId) {
        return pending.containsKey(mediaId);
    }

    public boolean isDownloaded(String mediaId) {
        return downloaded.containsKey(mediaId);
    }

    public void addDownloadListener(SambaDownloadListener listener) {
        listeners.add(listener);
    }

    public void removeDownloadListener(SambaDownloadListener listener) {
        listeners.remove(listener);
    }

    public void prepareDownload(SambaDownloadRequest request, SambaDownloadRequestListener listener) {
        mainLooper().post(() -> {
            if (request.getMediaId() == null || request.getMediaId().isEmpty()) {
                listener.onDownloadRequestFailed(new Error("Mídia sem código"), "Mídia sem código");
                return;
            }
            // The tracks here are these fixed names whatever the media, whereas the SDK lists the
            // media's own renditions.
            request.getSambaVideoTracks().add(new SambaTrack("Vídeo 720p"));
            request.getSambaVideoTracks().add(new SambaTrack("Vídeo 360p"));
            request.getSambaAudioTracks().add(new SambaTrack("Áudio"));
            listener.onDownloadRequestPrepared(request);
        });
    }

    public void performDownload(SambaDownloadRequest request) {
        String mediaId = request.getMediaId();
        pending.put(mediaId, request);
        mainLooper().postDelayed(() -> {
            // Cancelled (or replaced by a newer request) in the meantime.
            if (pending.get(mediaId) != request) return;
            pending.remove(mediaId);
            new SambaApi(null, null).requestMedia(
                    new SambaMediaRequest(request.getPlayerKey(), mediaId), media -> {
                        SambaMediaConfig config = (SambaMediaConfig) media;
                        if (request.getDrmToken() != null) {
                            config.drmRequest = new SambaMediaConfig.DrmRequest();
                            config.drmRequest.token = request.getDrmToken();
                        }
                        downloaded.put(mediaId, config);
                    });
            // A single state at 100 percent is the only report in this stub, whereas the SDK sends
            // states as the download progresses.
            for (SambaDownloadListener listener : new ArrayList<>(listeners)) {
                listener.onDownloadStateChanged(new DownloadState(new SambaDownloadData(mediaId), 100f));
            }
        }, DURACAO_DOWNLOAD_MS);
    }

    public void cancelDownload(String mediaId) {
        pending.remove(mediaId);
    }

    public void deleteDownload(String mediaId) {
        downloaded.remove(mediaId);
    }

    public void deleteAllDownloads() {
        pending.clear();
        downloaded.clear();
    }

    private static Handler mainLooper() {
        return new Handler(Looper.getMainLooper());
    }
}

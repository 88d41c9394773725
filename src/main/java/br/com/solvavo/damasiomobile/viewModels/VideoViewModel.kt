/*
 * Prepares a Samba player media item for the lesson in `videoOffline` and reports how much of it
 * was watched. `reproduzirVideo` uses the locally downloaded media when one exists for
 * `CODE_VIDEO`, otherwise requests it online, and in both cases stores the media duration and
 * emits the media on `videoAssistirObserver`. The caller updates `current` during playback, and
 * `enviarPorcentagemAssistida` turns `current` over `duration` into a percentage bucket and posts
 * it to the server. `videoOffline` must be assigned before either call. `salvarDados` and
 * `apagarDownload` store and remove a `VideoOffline` record in preferences.
 */
package br.com.solvavo.damasiomobile.viewModels

import android.content.Context
import br.com.solvavo.damasiomobile.AppP360Application
import br.com.solvavo.damasiomobile.models.NetworkResponse
import br.com.solvavo.damasiomobile.models.VideoOffline
import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.util.SharedPreferences
import com.sambatech.player.SambaApi
import com.sambatech.player.event.SambaApiCallback
import com.sambatech.player.model.SambaMedia
import com.sambatech.player.model.SambaMediaConfig
import com.sambatech.player.model.SambaMediaRequest
import com.sambatech.player.offline.SambaDownloadManager
import io.reactivex.subjects.PublishSubject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoViewModel {

    var videoAssistirObserver: PublishSubject<SambaMedia> = PublishSubject.create()
    var videoPercentualObserver: PublishSubject<Int> = PublishSubject.create()
    var context: Context

    var videoOffline: VideoOffline
    /**
     * Playback position supplied by the caller, expected in the same unit as the media duration,
     * since the two are divided directly.
     */
    var current: Float = 0F
    /**
     * Until a media response replaces it, this keeps `current / duration` near zero, so an early
     * report sends 0%.
     */
    var duration: Float = 9999999F // Inicializado com valor muito alto.
    var tipoAula: String = ""

    init {
        context = AppP360Application.getAppContext()
        // Placeholder record with empty fields; real lesson data is expected to be assigned over
        // it.
        videoOffline = VideoOffline("", "",
                "", "", false, "",
                "", "", "", "", 0, false)
    }

    fun reproduzirVideo() {
        val api = SambaApi(context, "123456")

        val isMediaDownloaded = SambaDownloadManager.getInstance().isDownloaded(videoOffline.CODE_VIDEO)

        if (isMediaDownloaded) {
            // The offline copy is cast to `SambaMediaConfig` so its DRM request can be reached.
            // The token is refreshed from the stored lesson data before preparing.
            val media = SambaDownloadManager.getInstance().getDownloadedMedia(videoOffline.CODE_VIDEO) as SambaMediaConfig

            if (media.drmRequest != null) {
                media.drmRequest.token = videoOffline.DRM_TOKEN
            }

            api.prepareOfflineMedia(media, object : SambaApiCallback {
                override fun onMediaResponse(media: SambaMedia) {

                    duration = media.duration.toFloat()
                    videoAssistirObserver.onNext(media)
                }
            })
        } else {
            api.requestMedia(SambaMediaRequest(videoOffline.KEY_PLAYER, videoOffline.CODE_VIDEO), object : SambaApiCallback {
                override fun onMediaResponse(media: SambaMedia) {
                    // The online response is treated the same way: its DRM token is overwritten
                    // with `DRM_TOKEN` before the media is handed to observers.
                    val config = media as SambaMediaConfig
                    if (config.drmRequest != null) {
                        config.drmRequest.token = videoOffline.DRM_TOKEN
                    }
                    duration = media.duration.toFloat()
                    videoAssistirObserver.onNext(media)
                }

            })
        }
    }


    /**
     * Rounds the watched fraction down to a fixed bucket. Example: current 80 and duration 100
     * give 0.8, then 80, which falls into the 75 bucket and is sent as "75%". Anything at or above
     * 95 counts as 100.
     */
    fun enviarPorcentagemAssistida() {
        val minExibido = current / duration
        val min = (minExibido * 100).toInt()

        var porcentagemAssistida: Int

        porcentagemAssistida = when {
            min >= 95 -> 100
            min >= 75 -> 75
            min >= 50 -> 50
            min >= 25 -> 25
            else -> 0

        }

        // Only lessons of type "3" emit the bucket locally, but the server post below happens for
        // every type.
        if(tipoAula == "3") {
            videoPercentualObserver.onNext(porcentagemAssistida)
        }
        val porecentagemFormat = porcentagemAssistida.toString() + "%"


        val sharedPreferences = SharedPreferences(context)
        val cpf = sharedPreferences.getValueString("cpf")
        val senha = sharedPreferences.getValueString("senha")

        // Credentials come from preferences; if either is missing, nothing is sent. Both callbacks
        // only print to standard output, so failures are not surfaced to observers.
        if(cpf != null && senha != null) {
            NetworkServices().inserirPercentualVideo(
                    cpf = cpf,
                    senha = senha,
                    aulaId = videoOffline.aulaID,
                    percentual = porecentagemFormat
            )
                    .enqueue(object : Callback<NetworkResponse<String>> {
                        override fun onResponse(
                                call: Call<NetworkResponse<String>>,
                                response: Response<NetworkResponse<String>>
                        ) {
                            System.out.print("sucesso no envio da %")
                        }

                        override fun onFailure(
                                call: Call<NetworkResponse<String>>,
                                t: Throwable
                        ) {
                            System.out.print("erro no envio da %")
                        }
                    })
        }
    }

    /**
     * Records are keyed by `titleSamba`, so saving another video with the same title overwrites
     * the earlier record.
     */
    fun salvarDados(videoOffline: VideoOffline) {
        val sharedPreferences = SharedPreferences(context)
        sharedPreferences.saveObject(videoOffline.titleSamba, videoOffline)
    }

    /**
     * Only the preferences entry is removed. The media stays in `SambaDownloadManager`, so
     * `reproduzirVideo` can still find it as downloaded.
     */
    fun apagarDownload(videoOffline: VideoOffline) {
        SharedPreferences(context).removeValue(videoOffline.titleSamba)
    }

}

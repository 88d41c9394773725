/*
 * Loads the list of downloaded media from the Samba download manager and maps a list position to
 * the VideoOffline record saved in preferences under that media's title. init must run first:
 * until it does the list is null, so getMediaCount throws and the other methods return nothing.
 */
package br.com.solvavo.damasiomobile.viewModels

import android.content.Context

import br.com.solvavo.damasiomobile.AppP360Application
import br.com.solvavo.damasiomobile.models.VideoOffline
import br.com.solvavo.damasiomobile.util.SharedPreferences

import com.sambatech.player.model.SambaMedia
import com.sambatech.player.offline.SambaDownloadManager

import io.reactivex.subjects.PublishSubject

class DownloadViewModel {
    var context : Context
    /**
     * Set only by a successful aulaSelecionada call; reading it before then throws.
     */
    lateinit var aulaSelecionada: VideoOffline
    var aulaSelecionadaObserver: PublishSubject<Boolean>
    private var sambaMedias: List<SambaMedia>? = null

    constructor() {
        context = AppP360Application.getAppContext()
        aulaSelecionadaObserver = PublishSubject.create<Boolean>()
    }

    fun init() {
        val manager = SambaDownloadManager.getInstance()

        sambaMedias = manager.getDownloadedMedias()
    }

    fun getMediaCount() : Int {
        val size = sambaMedias?.size
        if (size != null) {
            return size
        }

        // Reached when init has not run or the manager gave no list.
        throw NullPointerException()
    }

    fun getMedia(position: Int): VideoOffline? {
        val sp = SharedPreferences(context)
        // The safe calls guard only a null list; a position past the end still throws.
        val title = sambaMedias?.get(position)?.title

        if (title != null) {
            return sp.getValueObject<VideoOffline>(title, VideoOffline::class.java)
        }

        return null
    }


    fun aulaSelecionada(position: Int) {
        val sp = SharedPreferences(context)
        // An empty list returns early without emitting.
        if (sambaMedias == null || sambaMedias?.isEmpty() as Boolean) {
            return
        }
        sambaMedias?.get(position)?.let {
            it.title?.let { title ->
                sp.getValueObject<VideoOffline>(title, VideoOffline::class.java)?.let {
                    aulaSelecionada = it
                    // Emits only when a record was found, so listeners read aulaSelecionada after
                    // it is set.
                    aulaSelecionadaObserver.onNext(true)
                }
            }
        }
    }
}

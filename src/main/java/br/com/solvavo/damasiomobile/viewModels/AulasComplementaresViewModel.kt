/*
 * Manages a list of supplementary classes (aulas complementares) and their teachers, and turns a
 * selected class into video data ready for playback. Selecting a position stores the class and
 * calls downloadDadosVideo. On a successful response, that method stores the video and chains into
 * checkDRM. checkDRM requests a token for the user's cpf, writes the DRM fields onto the video and
 * then emits aulaSelecionadaObserver. Both requests report through the shared loading and error
 * subjects, and their callbacks run asynchronously.
 */
package br.com.solvavo.damasiomobile.viewModels

import android.content.Context

import br.com.solvavo.damasiomobile.AppP360Application
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.models.AulaAdicional
import br.com.solvavo.damasiomobile.models.ProfessorAulaAdicional
import br.com.solvavo.damasiomobile.models.ResponseDadosVideo
import br.com.solvavo.damasiomobile.models.VideoInfo
import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.views.MainActivity

import com.google.gson.JsonObject

import io.reactivex.subjects.PublishSubject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AulasComplementaresViewModel {

    /**
     * Used only to resolve the error message text sent through error.
     */
    var context: Context = AppP360Application.getAppContext()

    //Subjects
    var error: PublishSubject<Error> = PublishSubject.create()
    /**
     * Each request emits true when it starts and false in its callback, so one successful
     * selection emits true, false, true, false.
     */
    var loading: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Subscribers should read videoAulaSelecionada only after this fires, because it is filled in
     * asynchronously.
     */
    var aulaSelecionadaObserver: PublishSubject<Boolean> = PublishSubject.create()

    var arrAulasComplementares: List<AulaAdicional>? = null
    var arrProfessorAulasComplementares: List<ProfessorAulaAdicional>? = null
    /**
     * Its aulaID keys both the video request and the teacher lookup in getProfessor.
     */
    var aulaComplementarSelecionada: AulaAdicional? = null
    var videoAulaSelecionada: VideoInfo? = null

    fun getAulasComplementaresCount(): Int {
        // A list that has not been set counts as zero rows.
        return arrAulasComplementares?.size ?: 0
    }

    fun nomesAulasComplementares(position: Int): String {
        // Returns an empty string when the list or the theme is null; position must still be
        // within the list.
        return arrAulasComplementares?.get(position)?.temaAula ?: ""
    }

    fun getProfessor(): String {
        // Matches teachers by aulaId against the selected class and takes the first match. It
        // returns an empty string when there is no match or no teacher list.
        val professor = arrProfessorAulasComplementares?.filter {
            it.aulaId == aulaComplementarSelecionada?.aulaID
        }?.firstOrNull()
        return professor?.nome ?: ""
    }

    fun aulaComplementarSelecionada(position: Int) {
        // arrAulasComplementares must be set before this is called. Positions at or past the end
        // are ignored; with 3 classes, position 3 does nothing.
        if (arrAulasComplementares!!.size > position) {
            aulaComplementarSelecionada = arrAulasComplementares?.get(position)
            downloadDadosVideo()
        }
    }

    fun downloadDadosVideo() {
        loading.onNext(true)
        // A selected class without an aulaID sends no request and turns loading off again.
        aulaComplementarSelecionada?.aulaID?.let { aulaID ->
            val call = NetworkServices().obterDadosVideo(aulaID)
            call.enqueue(object : Callback<ResponseDadosVideo> {
                override fun onResponse(call: Call<ResponseDadosVideo>, response: Response<ResponseDadosVideo>) {
                    loading.onNext(false)
                    // A null body or sucesso false only turns loading off, without emitting error
                    // or aulaSelecionadaObserver.
                    response.body()?.let {
                        if (it.sucesso) {
                            videoAulaSelecionada = it.resposta.videoInfo
                            checkDRM()
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseDadosVideo>, t: Throwable) {
                    loading.onNext(false)
                    error.onNext(Error(context.getString(R.string.server_unknow_error)))
                }
            })
        } ?: loading.onNext(false)
    }

    fun checkDRM() {
        loading.onNext(true)
        videoAulaSelecionada?.let { video ->
            val call = NetworkServices().drmToken("YOUR_SAMBA_PROJECT_ID", "YOUR_SAMBA_ACCESS_TOKEN", MainActivity.cpf!!)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    loading.onNext(false)
                    // Only HTTP 200 with a token marks the video as DRM-protected with that token;
                    // anything else sets temDRM to false.
                    val token = response.body()?.asJsonObject?.get("token")
                    if (response.code() == 200 && token?.isJsonPrimitive == true){
                        videoAulaSelecionada!!.projetoSamba.drmToken = token.asString
                        videoAulaSelecionada!!.projetoSamba.temDRM = true
                    } else{
                        videoAulaSelecionada!!.projetoSamba.temDRM = false
                    }
                    // Fires whether or not a token was returned, so subscribers must check temDRM.
                    aulaSelecionadaObserver.onNext(true)

                }

                // A network failure here emits error and never emits aulaSelecionadaObserver.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    loading.onNext(false)
                    error.onNext(Error(context.getString(R.string.server_unknow_error)))
                }
            })
        }
    }
}

/*
 * Manages a list of makeup classes (aulas de reposição) and turns a selected entry into
 * DRM-checked video data. Selecting a position first checks aulaReposta: only true leads to
 * downloadDadosVideo, and false emits usuarioBloqueado instead. The video request is keyed by the
 * aulaID of the entry's aulaSelecionada. On success it chains into checkDRM, which builds the
 * token request from the video's own projetoSamba data plus the user's cpf. Results and progress
 * are reported through the loading, error, aulaSelecionadaObserver and usuarioBloqueado subjects,
 * all fed from asynchronous callbacks.
 */
package br.com.solvavo.damasiomobile.viewModels

import android.content.Context

import br.com.solvavo.damasiomobile.AppP360Application
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.models.AulaReposicao
import br.com.solvavo.damasiomobile.models.ResponseDadosVideo
import br.com.solvavo.damasiomobile.models.VideoInfo
import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.views.MainActivity

import com.google.gson.JsonObject

import io.reactivex.subjects.PublishSubject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AulasReposicaoViewModel {

    var context: Context = AppP360Application.getAppContext()

    //Subjects
    var error: PublishSubject<Error> = PublishSubject.create()
    var loading: PublishSubject<Boolean> = PublishSubject.create()
    var aulaSelecionadaObserver: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Emits true in place of any request when the chosen entry's aulaReposta is false.
     */
    var usuarioBloqueado: PublishSubject<Boolean> = PublishSubject.create()

    var arrAulasReposicao: List<AulaReposicao>? = null
    var aulaReposicaoSelecionada: AulaReposicao? = null
    /**
     * Set only after a successful video response; checkDRM then fills in its DRM token and temDRM.
     */
    var videoAulaSelecionada: VideoInfo? = null

    fun getAulasReposicaoCount(): Int {
        // A list that has not been set counts as zero rows.
        return arrAulasReposicao?.size ?: 0
    }

    fun nomesAulasReposicao(position: Int): String? {
        // Returns an empty string for a missing list, but null when disciplina or its name is
        // missing, so callers must handle both.
        val reposicao = arrAulasReposicao?.get(position) ?: return ""
        return reposicao.aulaSelecionada.disciplina?.disciplinaNome
    }

    fun aulaReposicaoSelecionada(position: Int) {
        // arrAulasReposicao must be set before this is called. Positions at or past the end are
        // ignored.
        if (arrAulasReposicao!!.size > position) {
            aulaReposicaoSelecionada = arrAulasReposicao?.get(position)

            // The blocked branch touches neither loading nor videoAulaSelecionada, so any earlier
            // video stays stored.
            if (aulaReposicaoSelecionada?.aulaReposta!!){
                downloadDadosVideo()
            } else{
                usuarioBloqueado.onNext(true)
            }


        }
    }

    fun downloadDadosVideo() {
        loading.onNext(true)
        // Both aulaSelecionada and its aulaID must be present, or no request is sent and loading is
        // turned off again.
        aulaReposicaoSelecionada?.aulaSelecionada?.let { aula ->
            aula.aulaID?.let { aulaID ->
                val call = NetworkServices().obterDadosVideo(aulaID)
                call.enqueue(object : Callback<ResponseDadosVideo> {
                    override fun onResponse(call: Call<ResponseDadosVideo>, response: Response<ResponseDadosVideo>) {
                        loading.onNext(false)
                        response.body()?.let {
                            // A reply with sucesso true can still carry this exact not-found
                            // message, which is matched by full string equality. In that case, as
                            // with a null body, loading turns off and nothing else is emitted.
                            if (it.sucesso && it.mensagem != "Vídeo não encontrado, favor verificar a aula fornecida") {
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
            }
        } ?: loading.onNext(false)
    }

    fun checkDRM() {
        loading.onNext(true)
        videoAulaSelecionada?.let { video ->
            val call = NetworkServices().drmToken(video.projetoSamba.sambaID.toString(), video.projetoSamba.accessToken, MainActivity.cpf!!)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    loading.onNext(false)
                    // Only HTTP 200 with a token stores it and sets temDRM; anything else clears it.
                    // In both cases, aulaSelecionadaObserver then fires.
                    val token = response.body()?.asJsonObject?.get("token")
                    if (response.code() == 200 && token?.isJsonPrimitive == true){
                        videoAulaSelecionada!!.projetoSamba.drmToken = token.asString
                        videoAulaSelecionada!!.projetoSamba.temDRM = true
                    } else{
                        videoAulaSelecionada!!.projetoSamba.temDRM = false
                    }
                    aulaSelecionadaObserver.onNext(true)

                }

                // On failure, error fires and temDRM keeps whatever value it had before;
                // aulaSelecionadaObserver does not fire.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    loading.onNext(false)
                    error.onNext(Error(context.getString(R.string.server_unknow_error)))
                }
            })
        }
    }
}

/*
 * Drives a cascading selection of environment, course, discipline, lesson and finally a playable
 * video. Each step is fetched asynchronously with Retrofit callbacks, and results go out through
 * RxJava PublishSubjects rather than return values. The main flow is obterAmbientes, then
 * selecionarAmbiente and obterCursos, then selecionarCurso and one of two full-course requests,
 * then responseDisciplinasCursos. That chain continues into the complementary and replacement
 * lesson requests and ends in validaCurso. Picking a lesson runs downloadDadosVideo and then
 * checkDRM, which ends by emitting aulaSelecionadaObserver. Credentials and the chosen environment
 * come from static fields on MainActivity, which must be populated before any request because they
 * are force-unwrapped.
 */
package br.com.solvavo.damasiomobile.viewModels

import android.content.Context

import br.com.solvavo.damasiomobile.AppP360Application
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.models.Ambientes
import br.com.solvavo.damasiomobile.models.Aula
import br.com.solvavo.damasiomobile.models.AulaAdicional
import br.com.solvavo.damasiomobile.models.AulaReposicao
import br.com.solvavo.damasiomobile.models.CursoDisciplina
import br.com.solvavo.damasiomobile.models.Disciplina
import br.com.solvavo.damasiomobile.models.NetworkResponse
import br.com.solvavo.damasiomobile.models.ProfessorAulaAdicional
import br.com.solvavo.damasiomobile.models.ResponseCursosDisciplinas
import br.com.solvavo.damasiomobile.models.ResponseCursosResposicao
import br.com.solvavo.damasiomobile.models.ResponseDadosVideo
import br.com.solvavo.damasiomobile.models.VideoInfo
import br.com.solvavo.damasiomobile.models.VideoOffline
import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.util.SharedPreferences
import br.com.solvavo.damasiomobile.views.MainActivity

import com.google.gson.JsonObject
import com.sambatech.player.offline.SambaDownloadManager

import io.reactivex.subjects.PublishSubject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds all lists and selections as mutable state shared across callbacks; nothing here
 * synchronises access, so every read relies on the order in which the chained requests complete.
 */
class EscolherCursoViewModel {
    /**
     * Filled by obterAmbientes; selecionarAmbiente indexes it by combo position and force-unwraps
     * it, so it must be loaded before any selection.
     */
    var arrAmbientes: MutableList<Ambientes>? = null
    /**
     * Set both by responseDisciplinasCursos and by downloadAulasComplementares, which overwrites
     * it only with a non-empty list; limparAulas resets it to null.
     */
    var arrAulasComplementares: List<AulaAdicional>? = null
    var arrProfessoresAulasComplementares : List<ProfessorAulaAdicional>? = null
    /**
     * Stays null unless the replacement request returns a non-empty respostaAdicional; validaCurso
     * treats null and empty alike.
     */
    var arrAulasReposicao: List<AulaReposicao>? = null

    private var arrCursos: List<CursoDisciplina>? = null
    /**
     * Mutable because responseDisciplinasCursos inserts a placeholder at index 0, which shifts
     * every real discipline one position down in the combo.
     */
    private var arrDisciplinas: MutableList<Disciplina>? = null
    /**
     * Lessons of the selected discipline only, rebuilt by montarAulas; the count, name and colour
     * accessors all index into it.
     */
    private var arrAulas: List<Aula>? = null
    var aulaSelecionada: Aula? = null
    var videoAulaSelecionada: VideoInfo? = null

    /**
     * Application context, used only for error strings and SharedPreferences, so it does not tie
     * this object to an Activity.
     */
    var context: Context = AppP360Application.getAppContext()
    /**
     * PublishSubjects do not replay, so a subscriber attached after an emission never sees it;
     * views must subscribe before triggering any request.
     */
    var error: PublishSubject<Error> = PublishSubject.create()
    var alunoSemCursos: PublishSubject<Boolean> = PublishSubject.create()
    var loading: PublishSubject<Boolean> = PublishSubject.create()
    var ambientesObserver: PublishSubject<MutableList<Ambientes>> = PublishSubject.create()
    var atualizarCursos: PublishSubject<Boolean> = PublishSubject.create()
    var atualizarDisciplinas: PublishSubject<Boolean> = PublishSubject.create()
    var atualizarAulas: PublishSubject<Boolean> = PublishSubject.create()
    var cursoSemAulas: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Emits the class name when the chosen course is missing from the full-course response.
     */
    var usuarioBloqueado: PublishSubject<String> = PublishSubject.create()
    var aulaSelecionadaObserver: PublishSubject<Boolean> = PublishSubject.create()
    var percentualObserver: PublishSubject<VideoOffline> = PublishSubject.create()

    /**
     * The entry picked from arrCursos, whereas cursoDisciplinaSelecionado is the matching entry in
     * the full-course response and is the source of disciplines and lessons.
     */
    private var cursoSelecionado : CursoDisciplina? = null
    private var disciplinaSelecionada: Disciplina? = null
    private var cursoDisciplinaSelecionado: CursoDisciplina? = null

    /**
     * region Metodos de chamadas para API
     */

    fun obterAmbientes() {
        // Every callback path below sets loading back to false, so the indicator is balanced on
        // both success and failure.
        loading.onNext(true)
        val services = NetworkServices()
        val ambiente: Call<NetworkResponse<List<Ambientes>>> = services.obterAmbientePorUsuario(cpf = MainActivity.cpf!!, senha = MainActivity.senha!!)
        ambiente.enqueue(object : Callback<NetworkResponse<List<Ambientes>>?> {
            override fun onResponse(call: Call<NetworkResponse<List<Ambientes>>?>, response: Response<NetworkResponse<List<Ambientes>>?>) {
                loading.onNext(false)
                val responseBody = response.body()

                if (responseBody != null && responseBody.sucesso) {

                    // A successful but empty or null list is reported as a student with no
                    // courses, not as an error.
                    if (responseBody.resposta == null || responseBody.resposta.isEmpty()) {

                        alunoSemCursos.onNext(true)

                    } else {

                        arrAmbientes = responseBody.resposta as MutableList<Ambientes>
                        ambientesObserver.onNext(arrAmbientes!!)

                    }
                } else {
                    // Covers both a null body (for example a non-2xx response) and sucesso false,
                    // preferring the server message over the generic string.
                    error.onNext(Error(responseBody?.mensagem ?: context.getString(R.string.server_unknow_error)))
                }
            }

            override fun onFailure(call: Call<NetworkResponse<List<Ambientes>>?>, t: Throwable) {
                loading.onNext(false)
                error.onNext(Error(context.getString(R.string.server_unknow_error)))
            }

        })
    }

    /**
     * Called only from selecionarAmbiente, after the new environment is stored on MainActivity.
     */
    private fun obterCursos() {
        // Uploads pending offline watch percentages first; those uploads are fire-and-forget and
        // run independently of the course request.
        updateAulas()
        loading.onNext(true)
        val services = NetworkServices()

        // If no environment is selected, the safe call yields null and toString() sends the text
        // "null" as ambienteId.
        val cursos: Call<NetworkResponse<List<CursoDisciplina>>> = services.obterCursosAtivosPorUsuarioAmbiente(cpf = MainActivity.cpf!!, senha = MainActivity.senha!!, ambienteId = MainActivity.ambienteSelecionado?.ambienteId.toString())
        cursos.enqueue(object : Callback<NetworkResponse<List<CursoDisciplina>>?> {
            override fun onResponse(call: Call<NetworkResponse<List<CursoDisciplina>>?>, response: Response<NetworkResponse<List<CursoDisciplina>>?>) {
                loading.onNext(false)
                // Runs on success and failure alike, so disciplines and lessons from the previous
                // environment never stay visible.
                limparAulas()
                val responseBody = response.body()

                if (responseBody != null && responseBody.sucesso) {
                    if (responseBody.resposta == null || responseBody.resposta.isEmpty()) {
                        alunoSemCursos.onNext(true)
                    } else {
                        arrCursos = responseBody.resposta
                        atualizarCursos.onNext(true)
                    }
                } else {
                    error.onNext(Error(responseBody?.mensagem ?: context.getString(R.string.server_unknow_error)))
                }
            }

            override fun onFailure(call: Call<NetworkResponse<List<CursoDisciplina>>?>, t: Throwable) {
                loading.onNext(false)
                limparAulas()
                error.onNext(Error(context.getString(R.string.server_unknow_error)))
            }
        })
    }

    /**
     * Chosen by selecionarCurso for online classes; its onResponse leaves clearing loading to
     * responseDisciplinasCursos.
     */
    fun ObterCursoCompletoCursoOnline() {
        loading.onNext(true)

        val services = NetworkServices()

        services.obterCursoCompletoCursoOnline(
            cpf = MainActivity.cpf!!,
            senha = MainActivity.senha!!,
            ambienteId = MainActivity.ambienteSelecionado?.ambienteId.toString(),
            empresaId = MainActivity.ambienteSelecionado?.empresaId.toString()
        ).enqueue(object : Callback<ResponseCursosDisciplinas> {
            override fun onFailure(call: Call<ResponseCursosDisciplinas>, t: Throwable) {
                loading.onNext(false)
                limparAulas()
                error.onNext(Error(context.getString(R.string.server_unknow_error)))
            }

            override fun onResponse(call: Call<ResponseCursosDisciplinas>, response: Response<ResponseCursosDisciplinas>) {
                responseDisciplinasCursos(response)
            }
        })
    }

    /**
     * Chosen when the class is not marked online; loading is cleared here and again inside
     * responseDisciplinasCursos, which is harmless.
     */
    fun ObterCursoCompletoAulaOnline() {
        loading.onNext(true)

        val services = NetworkServices()

        services.obterCursoCompletoAulaOnline(
            cpf = MainActivity.cpf!!,
            senha = MainActivity.senha!!,
            ambienteId = MainActivity.ambienteSelecionado?.ambienteId.toString(),
            empresaId = MainActivity.ambienteSelecionado?.empresaId.toString()
        ).enqueue(object : Callback<ResponseCursosDisciplinas> {
            override fun onFailure(call: Call<ResponseCursosDisciplinas>, t: Throwable) {
                loading.onNext(false)
                limparAulas()
                error.onNext(Error(context.getString(R.string.server_unknow_error)))
            }

            override fun onResponse(call: Call<ResponseCursosDisciplinas>, response: Response<ResponseCursosDisciplinas>) {
                loading.onNext(false)
                responseDisciplinasCursos(response)
            }
        })
    }

    /**
     * Reuses the same endpoint as ObterCursoCompletoAulaOnline but keeps only the complementary
     * lesson and teacher lists, without calling limparAulas.
     */
    fun downloadAulasComplementares() {
        loading.onNext(true)

        val services = NetworkServices()

        services.obterCursoCompletoAulaOnline(
            cpf = MainActivity.cpf!!,
            senha = MainActivity.senha!!,
            ambienteId = MainActivity.ambienteSelecionado?.ambienteId.toString(),
            empresaId = MainActivity.ambienteSelecionado?.empresaId.toString()
        ).enqueue(object : Callback<ResponseCursosDisciplinas> {
            override fun onFailure(call: Call<ResponseCursosDisciplinas>, t: Throwable) {
                loading.onNext(false)
                error.onNext(Error(context.getString(R.string.server_unknow_error)))
            }

            override fun onResponse(call: Call<ResponseCursosDisciplinas>, response: Response<ResponseCursosDisciplinas>) {
                loading.onNext(false)

                val responseBody = response.body()
                // A null body or sucesso false emits no error and stops the chain, so
                // downloadAulasReposicao and validaCurso do not run.
                if (responseBody != null && responseBody.sucesso) {
                    // Overwrites only with a non-empty list, so values already stored by
                    // responseDisciplinasCursos survive an empty reply.
                    if (responseBody.respostaAdicional != null && responseBody.respostaAdicional!!.size > 0) {
                        arrAulasComplementares = responseBody.respostaAdicional
                        arrProfessoresAulasComplementares = responseBody.respostaAdicional2
                    }
                    // Chains the replacement-lesson request, which always finishes in validaCurso.
                    downloadAulasReposicao()
                }
            }
        })
    }


    /**
     * Shared completion handler for both full-course requests; it resolves the selected course
     * against the response and starts the follow-up requests.
     */
    fun responseDisciplinasCursos(response: Response<ResponseCursosDisciplinas>) {
        loading.onNext(false)
        // Clears complementary and replacement lists too, so the follow-up requests start from
        // null.
        limparAulas()

        val responseBody = response.body()
        responseBody?.let { body ->
            if (body.sucesso) {
                if (body.resposta != null) {
                    // Sem o curso selecionado na resposta, o aluno aparece bloqueado na turma
                    cursoDisciplinaSelecionado = body.resposta!!
                        .filter { it.turma.curso.cursoID == cursoSelecionado?.turma?.curso?.cursoID }
                        .firstOrNull()

                    // && binds tighter than ||, so disciplines load when (temAulasComplementares
                    // and extra lessons exist) or the course has any lessons; for example, flag
                    // true, 3 extra lessons and no course lessons gives true.
                    if (cursoDisciplinaSelecionado == null) {
                        cursoSelecionado?.turma?.turmaNome?.let { usuarioBloqueado.onNext(it) }
                    } else if (cursoDisciplinaSelecionado!!.temAulasComplementares && (body.respostaAdicional?.size ?: 0) > 0 ||
                        (cursoDisciplinaSelecionado?.turma?.curso?.aulas?.size ?: 0) > 0) {

                        // Cast to a nullable MutableList so the placeholder can be inserted; if
                        // the class has no disciplines this stays null.
                        arrDisciplinas = cursoDisciplinaSelecionado?.turma?.disciplinas as MutableList<Disciplina>?
                        arrAulasComplementares = body.respostaAdicional
                        arrProfessoresAulasComplementares = body.respostaAdicional2

                        // Placeholder with id "0" at position 0, so combo position n maps to real
                        // discipline n-1.
                        val disciplinaSelecione = Disciplina("0", "Selecionar a disciplina", false, 0)
                        arrDisciplinas?.add(0, disciplinaSelecione)
                    }

                    // Follow-ups run only when a matching course was found: online classes fetch
                    // complementary lessons and then replacements, others go straight to
                    // replacements.
                    cursoDisciplinaSelecionado?.let {
                        if (cursoSelecionado?.turma?.turmaOnline == true) {
                            downloadAulasComplementares()
                        } else {
                            downloadAulasReposicao()
                        }
                    }
                    // Emitted even when the user is blocked, so the discipline combo refreshes
                    // with whatever limparAulas left.
                    atualizarDisciplinas.onNext(true)
                } else {
                    // A null body skips the whole let block, so no error is emitted, although
                    // loading was already cleared.
                    error.onNext(Error(body.mensagem))
                }
            } else {
                error.onNext(Error(body.mensagem))
            }
        }
    }

    /**
     * endregion
     */
    /**
     * region Metodos de manipulação do combo "ScholheCurso"
     */

    fun selecionarAmbiente(position: Int) {
        // Only positions below the list size are accepted; arrAmbientes is force-unwrapped and
        // throws if obterAmbientes has not filled it.
        if (arrAmbientes?.size!! > position) {

            // Downstream lists are cleared and refresh signals sent before the request, so combos
            // empty immediately instead of after the response.
            arrAulas = null
            arrCursos = null
            arrDisciplinas = null
            atualizarAulas.onNext(true)
            atualizarCursos.onNext(true)
            atualizarDisciplinas.onNext(true)

            // Stored statically because the request builders read
            // MainActivity.ambienteSelecionado, so this assignment must precede obterCursos.
            MainActivity.ambienteSelecionado = arrAmbientes?.get(position)
            MainActivity.ambienteSelecionadoObservable.onNext(true)
            // Obter todos os cursos do CpfProfessor de um determinado ambiente
            obterCursos()
        }
    }

    /**
     * Selection does not clear disciplines directly; responseDisciplinasCursos does that through
     * limparAulas when the reply arrives.
     */
    fun selecionarCurso(position: Int) {
        if (arrCursos?.size!! > position) {
            cursoSelecionado = arrCursos?.get(position)
            if (cursoSelecionado?.turma?.turmaOnline == true) {
                ObterCursoCompletoCursoOnline()
            } else {
                ObterCursoCompletoAulaOnline()
            }
        }
    }

    /**
     * These counts return 0 for a null list, so views can query them before any data loads.
     */
    fun getCursosCount(): Int {
        return arrCursos?.size ?: 0
    }

    fun getDisciplinasCount(): Int {
        return arrDisciplinas?.size ?: 0
    }

    fun getAulasCount(): Int {
        return arrAulas?.size ?: 0
    }

    /**
     * Force-unwraps arrCursos and throws if it is null, so call it only after obterCursos has
     * stored a list.
     */
    fun nomesCursos(): List<String> {
        return arrCursos!!.map { it.turma.turmaNome }
    }

    fun nomesDisciplinas(): List<String> {
        // A null name becomes an empty string so the name list stays aligned with combo positions.
        return arrDisciplinas!!.map { it.disciplinaNome ?: "" }
    }

    /**
     * Returns "" when the list is null, but the tema itself may be null; a non-null list with a
     * position out of range throws IndexOutOfBoundsException.
     */
    fun nomesAulas(position: Int): String? {
        val aula = arrAulas?.get(position)
        if (aula != null) {
            return aula.aulaTema?.tema
        }
        return ""
    }

    /**
     * For online classes the colour follows progress: 100 or more gives "#83F059", 40 gives
     * "#FF9A01", and 0 or a missing percentage gives "#E20000"; offline classes or a missing
     * lesson get "#AAA084".
     */
    fun retornarCorAula(position: Int): String {

        // Throws if no course is selected, because turma is force-unwrapped.
        return if (cursoSelecionado?.turma!!.turmaOnline) {

            val aula = arrAulas?.get(position)

            if(aula != null){
                val cor: Long = aula.videosPercentual?.progresso ?: 0

                when {
                    cor >= 100 -> "#83F059"
                    cor > 0 -> "#FF9A01"
                    else -> "#E20000"
                }
            }else {
                "#AAA084"
            }
        } else {

            "#AAA084"

        }

    }

    /**
     * A position outside the list clears the selected discipline and the lessons instead of being
     * ignored.
     */
    fun selecionarDisciplina(position: Int) {
        if (arrDisciplinas?.size!! > position) {

            disciplinaSelecionada = arrDisciplinas?.get(position)

            //Obter todas as aulas do CpfProfessor para no determinado curso
            montarAulas()

        } else {

            disciplinaSelecionada = null

            arrAulas = null
            atualizarAulas.onNext(true)

        }
    }

    private fun montarAulas() {
        // Keeps only lessons whose discipline id equals the selected one; a course without lessons
        // leaves arrAulas null, so the count becomes 0.
        arrAulas = cursoDisciplinaSelecionado?.turma?.curso?.aulas?.filter { it.disciplina?.disciplinaID == disciplinaSelecionada?.disciplinaID }
        atualizarAulas.onNext(true)
    }


    /**
     * Leaves arrCursos and all selections untouched; only data below the course level is reset.
     */
    fun limparAulas() {
        arrDisciplinas = null
        arrAulas = null
        arrAulasComplementares = null
        arrProfessoresAulasComplementares = null
        arrAulasReposicao = null
        atualizarDisciplinas.onNext(true)
        atualizarAulas.onNext(true)
    }

    /**
     * Out-of-range positions are ignored; a valid one fetches the video and ends in checkDRM.
     */
    fun aulaSelecionada(position: Int) {

        if(arrAulas?.size!! > position) {

            aulaSelecionada = arrAulas?.get(position)
            downloadDadosVideo()
        }

    }


    private fun downloadDadosVideo() {

        // loading is set before the let, so a null aulaSelecionada leaves it true with no request
        // made.
        loading.onNext(true)
        aulaSelecionada?.let { aulaSelecionad ->

            NetworkServices().obterDadosVideo(aulaSelecionad.aulaID).enqueue(object : Callback<ResponseDadosVideo> {

                override fun onResponse(call: Call<ResponseDadosVideo>, response: Response<ResponseDadosVideo>) {
                    loading.onNext(false)

                    val video = response.body()

                    // A null body or sucesso false ends the flow here with loading already cleared
                    // and nothing else emitted.
                    if (video != null) {

                        if (video.sucesso)
                        {
                            videoAulaSelecionada = video.resposta.videoInfo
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
    }

    /**
     * Requests a DRM token for the selected video's project using the user's cpf, then marks the
     * project as protected or not.
     */
    fun checkDRM() {

        loading.onNext(true)

        videoAulaSelecionada?.let { videoAulaSelecionad ->

            val services = NetworkServices()

            services.drmToken(
                pid = videoAulaSelecionad.projetoSamba.sambaID.toString(),
                accessToken = videoAulaSelecionad.projetoSamba.accessToken,
                user = MainActivity.cpf!!
            ).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    loading.onNext(false)
                    // Reads the "token" field; it counts only when the status is exactly 200 and
                    // the field is a JSON primitive.
                    val token = response.body()?.asJsonObject?.get("token")
                    if (response.code() == 200 && token?.isJsonPrimitive == true) {
                        // Mutates the shared videoAulaSelecionada in place, so whoever reacts to
                        // aulaSelecionadaObserver reads the token and the temDRM flag from it.
                        videoAulaSelecionada!!.projetoSamba.drmToken = token.asString
                        videoAulaSelecionada!!.projetoSamba.temDRM = true
                    } else {
                        videoAulaSelecionada!!.projetoSamba.temDRM = false
                    }

                    // Emitted in both branches, so playback is offered even without a token, with
                    // temDRM false.
                    aulaSelecionadaObserver.onNext(true)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {

                    loading.onNext(false)
                    // A transport failure emits only an error, and aulaSelecionadaObserver is
                    // never emitted in that case.
                    error.onNext(Error(context.getString(R.string.server_unknow_error)))
                }
            })
        }
    }

    /**
     * True only if some complementary lesson has the selected course's cursoID; for example,
     * lessons for courses 5 and 7 with course 7 selected gives true.
     */
    fun verificarAulasComplementares() : Boolean {

        if (arrAulasComplementares != null && arrAulasComplementares!!.size > 0) {

            return (arrAulasComplementares?.filter { it.cursoID == cursoSelecionado?.turma?.curso?.cursoID }?.size ?: 0) > 0

        }
        return false
    }

    /**
     * endregion
     */

    private fun updateAulas() {
        // Checks every downloaded media file, reads its stored VideoOffline under the media title,
        // and uploads only those flagged notSend.
        val sp = SharedPreferences(context)
        val downloadedMedias = SambaDownloadManager.getInstance()
            .downloadedMedias
        downloadedMedias?.forEach {media ->


            val video = sp.getValueObject(media.title, VideoOffline::class.java)
            if (video != null && video.notSend) {
                enviarPorcentagemAssistida(video)
            }

        }
    }

    private fun enviarPorcentagemAssistida(video: VideoOffline) {

        // Rounds down to a fixed bucket, except that 95 or more counts as complete: 80 gives 75,
        // 96 gives 100 and 10 gives 0.
        val percentual = when {
            video.percentualOffline >= 95 -> 100
            video.percentualOffline >= 75 -> 75
            video.percentualOffline >= 50 -> 50
            video.percentualOffline >= 25 -> 25
            else -> 0
        }

        val percentualVisualizado = "$percentual%"
        val sp = SharedPreferences(context)

        // Credentials come from SharedPreferences rather than MainActivity; if either is missing
        // the upload is skipped silently.
        val sCpf = sp.getValueString("cpf")
        val sSenha = sp.getValueString("senha")

        if (sCpf != null && sSenha != null) {
            NetworkServices()
                .inserirPercentualVideo(
                    cpf = sCpf,
                    senha = sSenha,
                    aulaId = video.aulaID,
                    percentual = percentualVisualizado
                )
                .enqueue(object : Callback<NetworkResponse<String>?> {
                    override fun onFailure(call: Call<NetworkResponse<String>?>, t: Throwable) {
                        print("erro no envio da %")
                    }

                    // Emits the video on any HTTP response, whatever its status or sucesso flag.
                    override fun onResponse(call: Call<NetworkResponse<String>?>, response: Response<NetworkResponse<String>?>) {
                        percentualObserver.onNext(video)
                        print("sucesso no envio da %")
                    }
                })
        }
    }

    /**
     * Matches on the class id rather than the course id, unlike verificarAulasComplementares.
     */
    fun verificarAulasReposicao() : Boolean {
        if (arrAulasReposicao != null && arrAulasReposicao!!.size > 0) {

            return (arrAulasReposicao!!.filter { it.turmaID == cursoSelecionado?.turma?.turmaID}.size > 0)
        }

        return false
    }

    /**
     * Fetches replacement lessons for the environment; both callbacks end in validaCurso so the
     * no-lessons check always runs.
     */
    private fun downloadAulasReposicao()
    {
        loading.onNext(true)

        val services = NetworkServices()

        services.obterAulasReposicao(
            cpf = MainActivity.cpf!!,
            senha = MainActivity.senha!!,
            ambienteId = MainActivity.ambienteSelecionado?.ambienteId.toString(),
            empresaId = MainActivity.ambienteSelecionado?.empresaId.toString()
        ).enqueue(object : Callback<ResponseCursosResposicao> {
            override fun onFailure(call: Call<ResponseCursosResposicao>, t: Throwable) {
                loading.onNext(false)
                error.onNext(Error(context.getString(R.string.server_unknow_error)))

                // Runs even after a failure, using whatever lesson lists are already stored.
                validaCurso()
            }

            override fun onResponse(call: Call<ResponseCursosResposicao>, response: Response<ResponseCursosResposicao>) {
                loading.onNext(false)

                val responseBody = response.body()

                // Stored only when resposta and respostaAdicional are both non-empty; otherwise
                // the list keeps its earlier value, which limparAulas has already set to null.
                if (responseBody != null && responseBody.sucesso &&
                    responseBody.resposta != null && responseBody.resposta!!.size > 0) {

                    if ((responseBody.respostaAdicional?.size ?: 0) > 0 ) {
                        arrAulasReposicao = responseBody.respostaAdicional
                    }
                }

                validaCurso()
            }
        })
    }

    /**
     * Signals a course without lessons only when course lessons, complementary lessons and
     * replacement lessons are all null or empty; any one non-empty source suppresses it.
     */
    private fun validaCurso() {
        if ((arrAulasComplementares == null || arrAulasComplementares!!.size <= 0) &&
            (cursoDisciplinaSelecionado?.turma?.curso?.aulas == null ||
                    cursoDisciplinaSelecionado?.turma?.curso?.aulas!!.size <= 0) &&
            (arrAulasReposicao == null || arrAulasReposicao!!.size <= 0)) {
            cursoSemAulas.onNext(true)
        }
    }
}

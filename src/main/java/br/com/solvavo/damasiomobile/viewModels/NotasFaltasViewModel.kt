/*
 * A view model that loads the user's courses for an environment, lets the screen pick a course and
 * then a discipline, and fetches the NotasFaltas records for that pair. obterCursos fills
 * arrCursos. selecionarCurso stores the chosen course and asks one of two endpoints for its full
 * data, which responseDisciplinasCursos turns into arrDisciplinas. selecionarDisciplina then loads
 * arrNotasFaltasSelecionado. Results reach the screen only through the PublishSubject fields,
 * which pass events only to observers already subscribed, so the screen must subscribe before
 * calling these methods.
 */
package br.com.solvavo.damasiomobile.viewModels

import android.content.Context
import br.com.solvavo.damasiomobile.AppP360Application
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.models.Ambientes
import br.com.solvavo.damasiomobile.models.CursoDisciplina
import br.com.solvavo.damasiomobile.models.Disciplina
import br.com.solvavo.damasiomobile.models.NetworkResponse
import br.com.solvavo.damasiomobile.models.NotasFaltas
import br.com.solvavo.damasiomobile.models.ResponseCursosDisciplinas
import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.util.SharedPreferences
import br.com.solvavo.damasiomobile.views.MainActivity
import io.reactivex.subjects.PublishSubject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotasFaltasViewModel {
    /**
     * The application context, used to read stored credentials and to build error texts from
     * string resources.
     */
    var context: Context = AppP360Application.getAppContext()

    /**
     * Each request emits true when it starts and false when its reply or failure arrives.
     */
    var loading: PublishSubject<Boolean> = PublishSubject.create()
    var error: PublishSubject<Error> = PublishSubject.create()
    /**
     * Emitted when the course request succeeds but the list is null or every course has
     * codigoStatus "C".
     */
    var alunoSemCursos: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Change signals for the screen: true means the matching list was replaced and should be
     * redrawn; atualizarNotasFaltas also emits false when no grades can be shown.
     */
    var atualizarCursos: PublishSubject<Boolean> = PublishSubject.create()
    var atualizarDisciplinas: PublishSubject<Boolean> = PublishSubject.create()
    var atualizarAnoTurma: PublishSubject<Boolean> = PublishSubject.create()
    var atualizarNotasFaltas: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Read only by obterCursos; the two full-course requests use MainActivity.ambienteSelecionado
     * instead.
     */
    var ambienteSelecionado: Ambientes? = null

    private var cursoSelecionado: CursoDisciplina? = null
    private var disciplinaSelecionada: Disciplina? = null
    /**
     * The course entry from the full-course reply whose cursoID matches cursoSelecionado.
     */
    private var cursoDisciplinaSelecionado: CursoDisciplina? = null

    private var arrCursos: List<CursoDisciplina>? = null
    private var arrDisciplinas: List<Disciplina>? = null
    var arrNotasFaltasSelecionado: List<NotasFaltas>? = null

    /**
     * Needs "cpf" and "senha" in preferences, or the !! below throws before any request is sent.
     */
    fun obterCursos() {
        val preferences = SharedPreferences(context)
        val cpf = preferences.getValueString("cpf")
        val senha = preferences.getValueString("senha")

        loading.onNext(true)
        NetworkServices().obterCursosPorUsuarioAmbiente(
                cpf!!,
                senha!!,
                ambienteSelecionado?.ambienteId.toString()
        )
                .enqueue(object : Callback<NetworkResponse<List<CursoDisciplina>>> {
                    override fun onFailure(call: Call<NetworkResponse<List<CursoDisciplina>>>, t: Throwable) {
                        loading.onNext(false)
                        error.onNext(Error(context.getString(R.string.server_unknow_error)))
                    }

                    override fun onResponse(call: Call<NetworkResponse<List<CursoDisciplina>>>, response: Response<NetworkResponse<List<CursoDisciplina>>>) {
                        loading.onNext(false)

                        val networkResponse = response.body()
                        if (networkResponse != null && networkResponse.sucesso) {
                            if (networkResponse.resposta != null && networkResponse.resposta.any { it.codigoStatus != "C" }) {
                                arrCursos = networkResponse.resposta
                                // Courses with codigoStatus "C" are dropped, so a reply holding
                                // only such courses counts as having no courses.
                                arrCursos = arrCursos?.filter { it.codigoStatus != "C" }
                                atualizarCursos.onNext(true)
                            } else {
                                alunoSemCursos.onNext(true)
                            }
                        } else {
                            // The server's own message is preferred; the generic text is used when
                            // there is no body or no message.
                            error.onNext(Error(networkResponse?.mensagem ?: context.getString(R.string.server_unknow_error)))
                        }
                    }
                })
    }

    /**
     * Each count is 0 while its list has not been loaded or has been cleared.
     */
    fun getCursosCount() = arrCursos?.size ?: 0

    fun getDisciplinasCount() = arrDisciplinas?.size ?: 0

    fun getNotasFaltasCount() = arrNotasFaltasSelecionado?.size ?: 0

    /**
     * Includes the "Selecionar a disciplina" placeholder at index 0, so list positions match the
     * index that selecionarDisciplina takes; a null name becomes "".
     */
    fun nomesDisciplinas(): List<String> {
        return arrDisciplinas!!.map { it -> it.disciplinaNome ?: "" }
    }

    fun nomesCursos(): List<String> {
        return arrCursos!!.map { it -> it.turma.turmaNome }
    }

    fun nomeAno(): List<String> {
        // Both the selected course and its dataInicio must be set. The first four characters are
        // taken as the year, e.g. "2019-02-01" gives "2019", so shorter text throws.
        val stringAno: String = cursoSelecionado!!.turma.dataInicio!!
        val ano = stringAno.substring(0, 4)
        val listaNomeAno: MutableList<String> = mutableListOf()
        listaNomeAno.add(ano) // conteudo: 2018, 2019, 2020, ...

        return listaNomeAno
    }

    /**
     * A position past the end of arrCursos changes nothing, but arrCursos itself must already be
     * loaded.
     */
    fun selecionarCurso(position: Int) {
        if (arrCursos!!.size > position) {
            cursoSelecionado = arrCursos?.get(position)
            when {
                // Online classes use the course-online endpoint; every other course, including one
                // where turmaOnline is null, uses the class-online one.
                cursoSelecionado?.turma?.turmaOnline == true -> {
                    obterCursoCompletoCursoOnline()
                }
                else -> obterCursoCompletoAulaOnline()
            }
        }
        // Fills the disciplines at once from the cached course, while the request above runs;
        // responseDisciplinasCursos later replaces them.
        if (arrCursos!!.size > position) {
            cursoSelecionado = arrCursos?.get(position)
            arrDisciplinas = cursoSelecionado?.turma?.disciplinas
            if (arrDisciplinas!!.isNotEmpty()) {
                // The course's own list is changed in place, so without this check choosing the
                // same course again would add a second placeholder. The cast only works if the
                // list really is mutable; otherwise add throws.
                if (arrDisciplinas?.get(0)?.disciplinaID != "0") { //se é 0 é o "Selecione"
                    val itemDisciplinaSelecao = Disciplina("0", "Selecionar a disciplina", false, 0)
                    (arrDisciplinas as MutableList<Disciplina>?)?.add(0, itemDisciplinaSelecao)
                }
            }
        }
    }

    /**
     * Index 0 is the placeholder, so choosing it sends disciplinaID "0". A position past the end
     * emits false so the screen can clear its grades.
     */
    fun selecionarDisciplina(position: Int) {
        if (arrDisciplinas!!.size > position) {
            disciplinaSelecionada = arrDisciplinas?.get(position)

            val preferences = SharedPreferences(context)
            val cpf = preferences.getValueString("cpf")
            val senha = preferences.getValueString("senha")

            loading.onNext(true)
            NetworkServices().obterNotasFaltas(
                    cpf!!,
                    senha!!,
                    cursoSelecionado?.turma?.curso?.cursoID!!,
                    cursoSelecionado?.turma?.turmaID!!,
                    disciplinaSelecionada?.disciplinaID!!
            )
                    .enqueue(object : Callback<NetworkResponse<List<NotasFaltas>>> {
                        override fun onFailure(call: Call<NetworkResponse<List<NotasFaltas>>>, t: Throwable) {
                            loading.onNext(false)
                            atualizarNotasFaltas.onNext(false)
                            error.onNext(Error(context.getString(R.string.server_unknow_error)))
                        }

                        override fun onResponse(call: Call<NetworkResponse<List<NotasFaltas>>>, response: Response<NetworkResponse<List<NotasFaltas>>>) {
                            loading.onNext(false)

                            val networkResponse = response.body()
                            // Only a successful reply replaces the list and emits; any other reply
                            // just ends the loading state.
                            if (networkResponse != null && networkResponse.sucesso) {
                                arrNotasFaltasSelecionado = networkResponse.resposta
                                atualizarNotasFaltas.onNext(true)
                            }
                        }
                    })
        } else {
            atualizarNotasFaltas.onNext(false)
        }
    }

    /**
     * Credentials and environment come from MainActivity's static fields, not from preferences.
     */
    fun obterCursoCompletoCursoOnline() {
        loading.onNext(true)
        NetworkServices().obterCursoCompletoCursoOnline(
                MainActivity.cpf!!,
                MainActivity.senha!!,
                MainActivity.ambienteSelecionado?.ambienteId.toString(),
                MainActivity.ambienteSelecionado?.empresaId.toString()
        )
                .enqueue(object : Callback<ResponseCursosDisciplinas> {
                    override fun onFailure(call: Call<ResponseCursosDisciplinas>, t: Throwable) {
                        loading.onNext(false)
                        limparAulas()
                        error.onNext(Error(context.getString(R.string.server_unknow_error)))
                    }

                    override fun onResponse(call: Call<ResponseCursosDisciplinas>, response: Response<ResponseCursosDisciplinas>) {
                        // The loading flag is reset inside responseDisciplinasCursos.
                        responseDisciplinasCursos(response)
                    }
                })
    }

    private fun obterCursoCompletoAulaOnline() {
        loading.onNext(true)
        NetworkServices().obterCursoCompletoAulaOnline(MainActivity.cpf!!,
                MainActivity.senha!!,
                MainActivity.ambienteSelecionado?.ambienteId.toString(),
                MainActivity.ambienteSelecionado?.empresaId.toString())
                .enqueue(object : Callback<ResponseCursosDisciplinas> {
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
     * Reads a full-course reply, keeps only the course whose cursoID matches cursoSelecionado, and
     * makes its disciplines the new list.
     */
    fun responseDisciplinasCursos(response: Response<ResponseCursosDisciplinas>) {
        loading.onNext(false)

        // Cleared first, so a reply with no course matching cursoID leaves arrDisciplinas null
        // instead of keeping the previous course's disciplines, and no grades of that course stay.
        arrDisciplinas = null
        arrNotasFaltasSelecionado = null

        val networkResponse = response.body()
        if (networkResponse != null) {
            if (networkResponse.sucesso) {
                if (networkResponse.resposta != null) {
                    // If the reply holds courses with IDs 10, 12 and 12 and the selected course is
                    // 12, the first entry with ID 12 is used; with no match the result is null and
                    // arrDisciplinas stays null.
                    cursoDisciplinaSelecionado = networkResponse.resposta?.filter {
                        it.turma.curso.cursoID == cursoSelecionado?.turma?.curso?.cursoID
                    }?.firstOrNull()
                    arrDisciplinas = cursoDisciplinaSelecionado?.turma?.disciplinas as MutableList<Disciplina>?

                    val itemDisciplinaSelecao = Disciplina("0", "Selecionar a disciplina", false, 0)
                    (arrDisciplinas as MutableList<Disciplina>?)?.add(0, itemDisciplinaSelecao)

                    // Grades were cleared above, so the third signal makes the screen show an
                    // empty grade list for the new course.
                    atualizarAnoTurma.onNext(true)
                    atualizarDisciplinas.onNext(true)
                    atualizarNotasFaltas.onNext(true)

                } else {
                    error.onNext(Error(networkResponse.mensagem))
                }
            } else {
                error.onNext(Error(networkResponse.mensagem))
            }
        }
    }

    /**
     * Called when a full-course request fails; it empties only the disciplines and leaves the
     * course list and grades as they were.
     */
    fun limparAulas() {
        arrDisciplinas = null
        atualizarDisciplinas.onNext(true)
    }
}

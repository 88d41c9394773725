/*
 * Prepares the data for the card screen. It loads the user's ambientes using credentials kept in
 * SharedPreferences, then requests the active courses of each ambiente one after another and
 * merges them into a single list. From that list it picks one course for the card. Control runs
 * from downloadAmbientes through a chain of Retrofit callbacks in downloadCursos to
 * escolherCursoCarterinha. The chain ends with atualizarDadosCarteirinha emitting true, after
 * which getCurso returns the chosen course. arrCursos is only created while it is null, so a later
 * run of downloadAmbientes appends to the courses gathered by an earlier run.
 */
package br.com.solvavo.damasiomobile.viewModels

import android.content.Context

import br.com.solvavo.damasiomobile.AppP360Application
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.models.Ambientes
import br.com.solvavo.damasiomobile.models.CursoDisciplina
import br.com.solvavo.damasiomobile.models.NetworkResponse
import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.util.SharedPreferences

import io.reactivex.subjects.PublishSubject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarteirinhaViewModel {
    var context: Context

    var loading : PublishSubject<Boolean>
    var error : PublishSubject<Error>
    var atualizarDadosCarteirinha : PublishSubject<Boolean>

    private var arrAmbientes : List<Ambientes>? = null

    /**
     * Merged courses from every ambiente visited so far in the chain.
     */
    private var arrCursos : MutableList<CursoDisciplina>? = null
    /**
     * Holds only the most recent batch, so its courses can be tagged with the ambiente they came
     * from.
     */
    private var arrCursosAux : List<CursoDisciplina>? = null

    private var cursoCarteirinha : CursoDisciplina? = null


    init {
        context = AppP360Application.getAppContext()

        loading = PublishSubject.create()
        error = PublishSubject.create()
        atualizarDadosCarteirinha = PublishSubject.create()
    }

    /**
     * Returns null until a download chain has finished with at least one course in arrCursos.
     */
    fun getCurso() : CursoDisciplina?{
        return cursoCarteirinha
    }

    fun downloadAmbientes() {

        loading.onNext(true)

        // When either the "cpf" or the "senha" key is missing, no request is sent and no further
        // event follows the loading true.
        val sharedPreferences = SharedPreferences(context)
        val cpf = sharedPreferences.getValueString("cpf")
        val senha = sharedPreferences.getValueString("senha")

        if (cpf != null && senha != null) {
            NetworkServices().obterAmbientePorUsuario(cpf, senha)
                .enqueue(object : Callback<NetworkResponse<List<Ambientes>>> {
                    override fun onFailure(call: Call<NetworkResponse<List<Ambientes>>>, t: Throwable) {
                        loading.onNext(false)
                        error.onNext(Error(context.getString(R.string.server_unknow_error)))
                    }

                    override fun onResponse(
                        call: Call<NetworkResponse<List<Ambientes>>>,
                        response: Response<NetworkResponse<List<Ambientes>>>
                    ) {
                        loading.onNext(false)
                        val networkResponse = response.body()
                        // An unsuccessful or empty answer stops here without an error event, so
                        // atualizarDadosCarteirinha is not emitted.
                        if (networkResponse?.sucesso == true && networkResponse.resposta != null
                            && networkResponse.resposta.isNotEmpty()) {
                            arrAmbientes = networkResponse.resposta
                            downloadCursos(arrAmbientes!!)
                        }
                    }
                })
        }
    }

    // Downloads the courses of each ambiente in turn, starting at the given position
    private fun downloadCursos(arrAmbientes: List<Ambientes>, position: Int = 0) {

        // Every step of the chain emits its own true and false pair, so a view sees one pair per
        // ambiente.
        loading.onNext(true)

        val sharedPreferences = SharedPreferences(context)
        val cpf = sharedPreferences.getValueString("cpf")
        val senha = sharedPreferences.getValueString("senha")

        if (cpf != null && senha != null) {

            // position indexes the list passed in; it starts at 0, and downloadAmbientes only
            // calls this with a non-empty list.
            NetworkServices().obterCursosAtivosPorUsuarioAmbiente(cpf, senha, arrAmbientes[position].ambienteId.toString())
                .enqueue(object : Callback<NetworkResponse<List<CursoDisciplina>>> {
                    override fun onFailure(call: Call<NetworkResponse<List<CursoDisciplina>>>, t: Throwable) {
                        loading.onNext(false)
                        error.onNext(Error(context.getString(R.string.server_unknow_error)))
                    }

                    override fun onResponse(
                        call: Call<NetworkResponse<List<CursoDisciplina>>>,
                        response: Response<NetworkResponse<List<CursoDisciplina>>>
                    ) {
                        loading.onNext(false)
                        val networkResponse = response.body()
                        // A null body ends the chain, because neither the next request nor the
                        // final selection is reached.
                        if (networkResponse != null) {
                            if (networkResponse.sucesso && networkResponse.resposta != null
                                && networkResponse.resposta.isNotEmpty())
                            {
                                // The first non-empty batch becomes the list itself, and later
                                // batches are appended to it.
                                if (arrCursos == null) {
                                    arrCursos = networkResponse.resposta as MutableList<CursoDisciplina>
                                }
                                else {
                                    arrCursosAux = networkResponse.resposta
                                    arrCursosAux?.let { arrCursos?.addAll(it) }

                                    arrCursosAux?.let {
                                        // escolherCursoCarterinha filters on idAmbiente, so this
                                        // tag decides which courses are preferred.
                                        for (curso in it) {
                                            curso.idAmbiente = arrAmbientes[position].ambienteId
                                        }
                                    }
                                }
                            }
                            // The chain moves on even when this ambiente returned no courses. With
                            // 3 ambientes, the steps run at positions 0, 1 and 2, and at 2 the
                            // test 2 < 2 fails, so the selection runs.
                            if (position < arrAmbientes.size - 1) {
                                downloadCursos(arrAmbientes, position + 1)
                            }
                            else {
                                escolherCursoCarterinha()
                                atualizarDadosCarteirinha.onNext(true)
                            }
                        }
                    }
                })
        }
    }

    // Picks the course with the latest access end date, preferring ambientes 7, 12 and 49
    private fun escolherCursoCarterinha() {
        val arrCursosFiltered = arrCursos?.filter { curso -> curso.idAmbiente == 7L || curso.idAmbiente == 12L || curso.idAmbiente == 49L }

        if (arrCursosFiltered != null && arrCursosFiltered.isNotEmpty()) {
            // maxBy keeps the course with the largest dataFimAcessoAulas, taking the first one on
            // a tie. If the matching courses end at A and B with A < B, the course ending at B is
            // chosen.
            cursoCarteirinha = arrCursosFiltered.maxBy { it.dataFimAcessoAulas }
        } else {
            // Used only when no course matches the listed ids; an empty or null arrCursos leaves
            // cursoCarteirinha as it was.
            arrCursos?.let {
                if (it.isNotEmpty()) {
                    cursoCarteirinha = arrCursos?.maxBy { it.dataFimAcessoAulas }
                }
            }
        }
    }
}

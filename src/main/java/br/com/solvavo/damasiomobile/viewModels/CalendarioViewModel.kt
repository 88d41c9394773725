/*
 * Loads the user's ambientes and one month of calendar entries from the server, and reports
 * results through Rx PublishSubjects that a view subscribes to. Each request emits true on loading
 * before it is enqueued and false when its callback runs. It then either stores the result and
 * signals the matching subject, or emits an Error. selecionarAmbiente joins the two requests: it
 * stores the chosen ambiente in MainActivity's shared state and then requests that ambiente's
 * calendar. This means obterAmbientes must have filled arrAmbientes first. Both requests
 * force-unwrap MainActivity.cpf and senha, so these must be set before either call.
 */
package br.com.solvavo.damasiomobile.viewModels

import android.content.Context

import br.com.solvavo.damasiomobile.AppP360Application
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.models.Ambientes
import br.com.solvavo.damasiomobile.models.Calendario
import br.com.solvavo.damasiomobile.models.NetworkResponse
import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.views.MainActivity

import io.reactivex.subjects.PublishSubject

import org.threeten.bp.YearMonth

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CalendarioViewModel {

    var context: Context
    var loading : PublishSubject<Boolean>
    var error : PublishSubject<Error>

    var arrAmbientes : List<Ambientes>? = null

    /**
     * Starts at the month when the object is built. obterCalendario turns it into a date range, so
     * assigning another YearMonth before calling it selects a different month.
     */
    var currentMonth : YearMonth
    var arrCalendario : List<Calendario>? = null

    var ambientesObserver : PublishSubject<List<Ambientes>>
    /**
     * Emits only true; subscribers read the data from arrCalendario, which is assigned just before
     * each emission.
     */
    var calendarioObserver : PublishSubject<Boolean>

    init {
        context = AppP360Application.getAppContext()

        loading = PublishSubject.create()
        error = PublishSubject.create()
        currentMonth = YearMonth.now()
        ambientesObserver = PublishSubject.create()
        calendarioObserver = PublishSubject.create()
    }

    fun obterAmbientes(){

        loading.onNext(true)

        NetworkServices().obterAmbientePorUsuario(MainActivity.cpf!!, MainActivity.senha!!).enqueue(object : Callback<NetworkResponse<List<Ambientes>>> {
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
                if (networkResponse?.sucesso == true && networkResponse.resposta != null) {
                    // A successful but empty list emits nothing on either subject and leaves
                    // arrAmbientes unchanged.
                    if (networkResponse.resposta.isNotEmpty()) {
                        arrAmbientes = networkResponse.resposta
                        ambientesObserver.onNext(arrAmbientes!!)
                    }
                } else {
                    error.onNext(Error(networkResponse?.mensagem ?: context.getString(R.string.server_unknow_error)))
                }
            }
        })
    }

    fun obterCalendario(){
        loading.onNext(true)

        // atDay(1) and atEndOfMonth give ISO yyyy-MM-dd strings, so a February in a leap year
        // spans day 01 to day 29.
        val firstDayOfTheMonth = currentMonth.atDay(1).toString()
        val lastDayOfTheMonth = currentMonth.atEndOfMonth().toString()

        NetworkServices().calendarioPorUsuario(MainActivity.cpf!!, MainActivity.senha!!, MainActivity.ambienteSelecionado?.ambienteId.toString(), firstDayOfTheMonth ,lastDayOfTheMonth).enqueue(object : Callback<NetworkResponse<List<Calendario>>> {
            override fun onFailure(call: Call<NetworkResponse<List<Calendario>>>, t: Throwable) {
                loading.onNext(false)
                error.onNext(Error(context.getString(R.string.server_unknow_error)))
            }

            override fun onResponse(
                call: Call<NetworkResponse<List<Calendario>>>,
                response: Response<NetworkResponse<List<Calendario>>>
            ) {
                loading.onNext(false)
                val networkResponse = response.body()
                // Unlike obterAmbientes, success is enough here: a null or empty resposta is still
                // stored and still signalled.
                if (networkResponse?.sucesso == true) {
                    arrCalendario = networkResponse.resposta
                    calendarioObserver.onNext(true)
                } else {
                    error.onNext(Error(networkResponse?.mensagem ?: context.getString(R.string.server_unknow_error)))
                }
            }
        })
    }

    fun selecionarAmbiente(position: Int) {
        // Requires a prior successful obterAmbientes, because the !! throws while arrAmbientes is
        // null. With 3 ambientes, positions 0 to 2 are accepted and position 3 is ignored.
        if (arrAmbientes?.size!! > position) {
            MainActivity.ambienteSelecionado = arrAmbientes?.get(position)
            obterCalendario()
        }
    }
}

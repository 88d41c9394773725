/*
 * Runs a login sequence and reports its progress through Rx subjects that a screen subscribes to.
 * login checks the fields, refreshes a service token and calls doLogin, which sends the request,
 * parses the user and then calls getTokenForPrefs. That call stores a second token and calls
 * termoUso, which calls salvarPrefs when the terms check succeeds. Each step starts only from the
 * previous step's Retrofit callback, so the steps run in order, and failures are emitted on error
 * rather than thrown.
 */
package br.com.solvavo.damasiomobile.viewModels

import android.content.Context
import android.text.format.DateUtils
import br.com.solvavo.damasiomobile.AppP360Application
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.models.NetworkResponse
import br.com.solvavo.damasiomobile.models.TermoUso
import br.com.solvavo.damasiomobile.models.User
import br.com.solvavo.damasiomobile.models.loginRespostaAdicional
import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.util.SharedPreferences
import br.com.solvavo.damasiomobile.util.isValidCPF
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginViewModel {
    /**
     * Set by doLogin only after the server's user payload parses; salvarPrefs persists it later,
     * so it must be set before termoUso succeeds.
     */
    var usuario: User?=null
    /**
     * Kept without dots or hyphens; termoUso and salvarPrefs read it together with senha instead
     * of taking parameters.
     */
    var cpf:String = ""
    var senha:String = ""
    var context: Context = AppP360Application.getAppContext()
    /**
     * PublishSubject does not replay, so a subscriber attached after an emission misses it; this
     * holds for every subject here.
     */
    var error: PublishSubject<Error> = PublishSubject.create()
    var loading: PublishSubject<Boolean> = PublishSubject.create()
    var acceptedTerms: PublishSubject<Boolean> = PublishSubject.create()
    var activeSession: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Receives the formatted remaining block time on each tick, and an empty string when the
     * countdown ends or fails.
     */
    var timerBlock: PublishSubject<String> = PublishSubject.create()
    var timerBlockDisposable: Disposable? = null

    @Throws(IOException::class)
    fun login(cpf: String, password: String) {

        // checkFields returns the first failing message, so an invalid form stops here before any
        // network call or loading signal.
        checkFields(cpf, password)?.let {
            error.onNext(Error(it))
            return
        }

        loading.onNext(true)

        // Refreshes the service token first. doLogin runs only on HTTP 200, and any other code or
        // a transport failure ends the flow with the generic error.
        NetworkServices().refreshToken().enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                loading.onNext(false)
                error.onNext(Error(context.getString(R.string.server_unknow_error)))
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                loading.onNext(false)

                // If a 200 response has no body, the stored token is left unchanged, but doLogin
                // still runs.
                if (response.code() == 200) {
                    val context = AppP360Application.getAppContext()
                    val preferences = SharedPreferences(context)
                    response.body()?.let {
                        preferences.save("token_service_prefs", it)
                    }
                    doLogin(cpf, password)

                } else {
                    error.onNext(Error(context.getString(R.string.server_unknow_error)))
                }
            }
        })
    }

    /**
     * Called by doLogin with the masked CPF, so the mask is stripped here too. limparToken
     * defaults to false and is passed through to the request.
     */
    fun getTokenForPrefs(cpf: String, password: String,limparToken:Boolean=false) {
        loading.onNext(true)

        var cpf = cpf
        cpf = cpf.replace(".", "")
        cpf = cpf.replace("-", "")

        NetworkServices().refreshTokenEfetivo(cpf,password, limparToken).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                loading.onNext(false)
                error.onNext(Error(context.getString(R.string.server_unknow_error)))
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                loading.onNext(false)
                // A 401 is reported on activeSession and not as an error. A 200 with a null body
                // emits nothing, so a subscriber waiting on loading only sees false.
                if (response.code() == 401){
                    activeSession.onNext(true)
                }else if(response.code() == 200) {
                    if (response.body() != null){
                        val context = AppP360Application.getAppContext()
                        val preferences = SharedPreferences(context)
                        response.body()?.let {
                            preferences.save("token_service_prefs", it)
                        }
                        termoUso()
                    }
                } else {
                    error.onNext(Error(context.getString(R.string.server_unknow_error)))
                }

            }
        })
    }

    /**
     * Sends the credentials with the stored Firebase token, or an empty string when none is saved.
     * It handles three outcomes: a 409 block, a parsed user, or an error message.
     */
    private fun doLogin(cpf: String, password: String) {
        loading.onNext(true)

        var cpfWithoutMask = cpf.replace(".", "")
        cpfWithoutMask = cpfWithoutMask.replace("-", "")

        val token = SharedPreferences(context).getValueString("token_firebase") ?: ""

        NetworkServices().login(cpfWithoutMask, password, token).enqueue(object :Callback<NetworkResponse<Any>> {
            override fun onFailure(call: Call<NetworkResponse<Any>>, t: Throwable) {
                loading.onNext(false)
                error.onNext(Error(context.getString(R.string.server_unknow_error)))
            }

            override fun onResponse(call: Call<NetworkResponse<Any>>, response: Response<NetworkResponse<Any>>) {
                loading.onNext(false)

                response.body()?.let {
                    if(it.sucesso) {

                        // A successful envelope with code 409 means the account is blocked.
                        // resposta holds the block length in minutes, and the countdown runs in
                        // seconds.
                        if (it.codigo == HttpURLConnection.HTTP_CONFLICT) {
                            // Coloca o registro no banco de dados do firebase
                            FirebaseLogHelper.registerBloqueioUsuario(cpf, context)
                            error.onNext(Error(it.mensagem))
                            // Any resposta that is not a Double becomes 0.0, which gives the
                            // countdown a zero-length window.
                            val timeBlockAux = it.resposta as? Double ?: 0.0
                            // Contagem regressiva do tempo de bloqueio (em minutos)
                            timerBlockDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                                .take((timeBlockAux * 60).toLong(), TimeUnit.SECONDS)
                                .subscribeWith(object : DisposableObserver<Long>() {
                                    override fun onNext(t: Long) {
                                        // The remaining seconds are found by subtracting the tick
                                        // index from the total. For example, resposta 2.0 gives
                                        // 120 seconds: tick 0 shows "02:00" and tick 1 shows
                                        // "01:59".
                                        val value = (timeBlockAux * 60) - t.toDouble()
                                        val resultado =
                                            DateUtils.formatElapsedTime(value.toLong())
                                        timerBlock.onNext(resultado)
                                    }

                                    override fun onError(e: Throwable) {
                                        timerBlock.onNext("")
                                    }

                                    override fun onComplete() {
                                        timerBlock.onNext("")
                                    }

                                })

                            // Returning here skips user parsing, so no token refresh or terms
                            // check follows a block.
                            return
                        }

                        // resposta arrives as an untyped value, so it is turned into a JSON tree
                        // and read back as a User, with ISO-style dates.
                        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
                        val prettyJson = gson.toJsonTree(it.resposta)
                        val user = gson.fromJson(prettyJson, User::class.java)
                        // The extra payload uses a day-first date format, so it needs its own Gson
                        // instance.
                        val gson2 = GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").create()
                        val prettyJson2 = gson2.toJsonTree(it.respostaAdicional)
                        val obj = gson2.fromJson(prettyJson2, loginRespostaAdicional::class.java)
                        // If parsing yields no user, no state is stored.
                        if(user != null) {
                            this@LoginViewModel.cpf = cpfWithoutMask
                            this@LoginViewModel.senha = password

                            // The extra payload fills these three User fields only when each value
                            // is present, and it overwrites whatever the main payload set.
                            obj.matricula?. let {
                                user.matricula = it
                            }
                            obj.dataNascimento?.let {
                                user.dataNascimento = it
                            }
                            obj.rg?.let {
                                user.rg = it
                            }

                            this@LoginViewModel.usuario = user
                            // The next step receives the raw CPF, and getTokenForPrefs strips the
                            // mask itself.
                            getTokenForPrefs(cpf, password)
                        } else {
                            error.onNext(Error(context.getString(R.string.server_unknow_error)))
                        }
                    } else {
                        error.onNext(Error(it.mensagem))
                    }
                } ?: run {
                    error.onNext(Error(context.getString(R.string.server_unknow_error)))
                }
            }
        })
    }

    @Throws(IOException::class)
    private fun checkFields(cpf: String, password: String): String? {
        // Trimming only decides emptiness; isValidCPF receives the untrimmed input. The checks run
        // in order: empty CPF, invalid CPF, then empty password.
        val cpfClean = cpf.trim()
        val passwordClean = password.trim()

        if (cpfClean.isEmpty()) {
            return context.getString(R.string.login_empty_cpf)
        } else if (!cpf.isValidCPF()) {
            return context.getString(R.string.login_invalid_cpf)
        } else if (passwordClean.isEmpty()) {
            return context.getString(R.string.login_empty_password)
        } else {
            return null
        }
    }


    /**
     * Uses the cpf and senha fields that doLogin stored, so it must run after a successful
     * doLogin.
     */
    fun termoUso() {
        NetworkServices().consultarTermoUsoController(cpf, senha).enqueue(object: Callback<NetworkResponse<List<TermoUso>>> {
            override fun onResponse(
                call: Call<NetworkResponse<List<TermoUso>>>,
                response: Response<NetworkResponse<List<TermoUso>>>
            ) {
                response.body()?.let {
                    // Only envelope code 200 counts as accepted. Prefs are saved before
                    // acceptedTerms emits true, so subscribers see the persisted user.
                    if (it.codigo == 200){
                        salvarPrefs()
                        acceptedTerms.onNext(true)
                    }else{
                        // A null body emits nothing on acceptedTerms, unlike any other code or a
                        // failure, which emit false.
                        acceptedTerms.onNext(false)
                    }
                }
            }

            override fun onFailure(call: Call<NetworkResponse<List<TermoUso>>>, t: Throwable) {
                acceptedTerms.onNext(false)
            }
        })
    }

    /**
     * Persists the user object, CPF and password under fixed keys.
     */
    fun salvarPrefs(){
        val preferences = SharedPreferences(context)
        try {
            preferences.saveObject("user_prefs", usuario)
            preferences.save("cpf", cpf)
            preferences.save("senha", senha)
        } catch (e: Exception) {
            // A save failure emits an error, but execution continues, so the Firebase login record
            // below is still written.
            error.onNext(Error(context.getString(R.string.server_login_save_error)))
            print("Ocorreu um erro com a persistencia do usuario no aparelho: ${e.message}")
        }
        // Coloca o registro no banco de dados do firebase
        usuario?.let {
            FirebaseLogHelper.registerLogin(it, context)
        }
    }
}

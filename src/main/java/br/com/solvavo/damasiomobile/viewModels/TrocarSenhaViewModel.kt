/*
 * Runs the change-password flow: validates the three password fields, reports the first problem on
 * `error`, and otherwise sends the change request for the user stored in preferences. Progress and
 * outcome are pushed through three PublishSubjects. `loading` goes true before the request and
 * false on every completion path. `senhaAtualizada` fires only when the server reports success.
 * Because PublishSubjects do not replay, observers must subscribe before `trocarSenha` is called.
 */
package br.com.solvavo.damasiomobile.viewModels

import android.content.Context
import br.com.solvavo.damasiomobile.AppP360Application
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.models.ResponseAlterarSenha
import br.com.solvavo.damasiomobile.models.User
import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.util.SharedPreferences
import io.reactivex.subjects.PublishSubject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrocarSenhaViewModel {
    var loading: PublishSubject<Boolean> = PublishSubject.create()
    var senhaAtualizada: PublishSubject<Boolean> = PublishSubject.create()
    var error: PublishSubject<Error> = PublishSubject.create()
    var context: Context

    init {
        context = AppP360Application.getAppContext()
    }

    fun trocarSenha(senhaAtual: String?, novaSenha: String?, confirmacaoSenha: String?) {
        val erro = checkFields(senhaAtual, novaSenha, confirmacaoSenha)
        // `apply` returns its non-null receiver, so the elvis branch runs only when `checkFields`
        // returned null, meaning every field is valid.
        erro?.apply {
            error.onNext(Error(this))
        } ?: kotlin.run {
            loading.onNext(true)
            val prefs = SharedPreferences(context)
            // Without a saved user object no request is made; loading is switched back off and the
            // generic server error is emitted instead.
            val user = prefs.getValueObject("user_prefs", User::class.java)

            user?.let { loggedUser ->
                val service = NetworkServices()
                // The `!!` assertions rely on `checkFields` having rejected null or blank values;
                // note that the untrimmed strings are what get sent.
                val call = service.alterarSenha(
                        senhaAtual = senhaAtual!!,
                        novaSenha = novaSenha!!,
                        confirmacaoSenha = confirmacaoSenha!!,
                        idUsuario = loggedUser.usuarioId
                )

                call.enqueue(object : Callback<ResponseAlterarSenha> {
                    override fun onResponse(call: Call<ResponseAlterarSenha>, response: Response<ResponseAlterarSenha>) {
                        loading.onNext(false)
                        val resultado = response.body()
                        // A missing body, as Retrofit gives for non-2xx responses, falls through
                        // to the generic error, and so does a network failure in `onFailure`.
                        resultado?.apply {
                            if (sucesso) {
                                senhaAtualizada.onNext(true)
                                FirebaseLogHelper.registerTrocaSenha(loggedUser.cpf, context)
                            } else {
                                // On a body with `sucesso` false, the server's own
                                // `mensagemDeErro` is passed through as the error text.
                                error.onNext(Error(mensagemDeErro))
                            }
                        } ?: run {
                            error.onNext(Error(context.getString(R.string.server_unknow_error)))
                        }
                    }

                    override fun onFailure(call: Call<ResponseAlterarSenha>, t: Throwable) {
                        loading.onNext(false)
                        error.onNext(Error(context.getString(R.string.server_unknow_error)))
                    }

                })
            } ?: kotlin.run {
                loading.onNext(false)
                error.onNext(Error(context.getString(R.string.server_unknow_error)))
            }
        }
    }

    /**
     * Returns the message of the first failing check, in the order current, new, confirmation,
     * mismatch, or null when all pass. Values are trimmed first, so whitespace-only input counts
     * as empty. Example: ("a", " b ", "b") trims to equal new and confirmation values and returns
     * null.
     */
    fun checkFields(senhaAtual: String?, novaSenha: String?, confirmacaoSenha: String?): String? {

        val senhaAtualTrim = senhaAtual?.trim()
        val novaSenhaTrim = novaSenha?.trim()
        val senhaConfirmacaoTrim = confirmacaoSenha?.trim()

        when {
            senhaAtualTrim.isNullOrEmpty() -> return context.getString(R.string.validar_senha_atual)
            novaSenhaTrim.isNullOrEmpty() -> return context.getString(R.string.validar_senha_nova)
            senhaConfirmacaoTrim.isNullOrEmpty() -> return context.getString(R.string.validar_senha_confirmacao)
            novaSenhaTrim != senhaConfirmacaoTrim -> return context.getString(R.string.validar_senha_diferentes)
            else -> return null
        }
    }
}

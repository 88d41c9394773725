/*
 * Checks a CPF and asks the server to email a password reset. Results come back through three
 * subjects: loading, emailEnviado for success and error for problems. checkFields runs first, and
 * the request goes out only when it returns null. The call is enqueued, so results arrive later in
 * Retrofit's callbacks. loading is set to true before the request and back to false in both
 * callbacks.
 */
package br.com.solvavo.damasiomobile.viewModels

import android.content.Context

import br.com.solvavo.damasiomobile.AppP360Application
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.models.ResponseEnviarEmailSenha
import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.util.isValidCPF

import io.reactivex.subjects.PublishSubject

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EsqueciMinhaSenhaViewModel{
    var context : Context
    var error : PublishSubject<Error>
    var loading : PublishSubject<Boolean>
    var emailEnviado: PublishSubject<String>

    constructor() {
        context = AppP360Application.getAppContext()
        error = PublishSubject.create<Error>()
        loading = PublishSubject.create<Boolean>()
        emailEnviado = PublishSubject.create<String>()
    }

    @Throws(IOException::class)
    fun enviarSenha(cpf: String) {
        val errorMessage = checkFields(cpf)

        if (errorMessage != null) {
            error.onNext(Error(errorMessage))
        } else {
            loading.onNext(true)
            // Strips the formatting, so "111.222.333-44" is sent as "11122233344".
            val cpfValidado = cpf.replace(".", "").replace("-", "")
            val ns = NetworkServices()
            val call = ns.enviarEmailSenha(cpfValidado)
            call.enqueue(object : Callback<ResponseEnviarEmailSenha> {
                override fun onResponse(call: Call<ResponseEnviarEmailSenha>, response: Response<ResponseEnviarEmailSenha>) {
                    loading.onNext(false)

                    // Retrofit gives a null body for unsuccessful HTTP responses, and that case
                    // falls to the generic error below.
                    val emailResponse = response.body()
                    if (emailResponse != null) {
                        // A body with sucesso false still counts as a response, and its mensagem
                        // becomes the error text.
                        if (emailResponse.sucesso) {
                            emailEnviado.onNext(emailResponse.mensagem)
                            // Logs the CPF as typed, with its dots and dashes, not the stripped
                            // one.
                            FirebaseLogHelper.registerTrocaSenha(cpf, context)
                        } else {
                            error.onNext(Error(emailResponse.mensagem))
                        }
                    } else {
                        error.onNext(Error(context.getString(R.string.server_unknow_error)))
                    }
                }

                // Network or conversion failures land here and get the same generic message as a
                // missing body.
                override fun onFailure(call: Call<ResponseEnviarEmailSenha>, t: Throwable) {
                    loading.onNext(false)

                    error.onNext(Error(context.getString(R.string.server_unknow_error)))
                }
            })
        }
    }

    @Throws(IOException::class)
    fun checkFields(cpf: String?): String? {
        val errorMessage: String?

        if (cpf != null && cpf.trim().length > 0) {
            errorMessage = if (cpf.isValidCPF()) {
                null
            } else {
                context.getString(R.string.login_invalid_cpf);
            }
        } else {
            errorMessage = context.getString(R.string.login_empty_cpf);
        }

        return errorMessage
    }
}

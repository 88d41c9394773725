/*
 * Wraps a server reply with a code, a message and a success flag, plus a main and an additional
 * payload that share one type T.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class NetworkResponse<T> (
    @SerializedName("Codigo")
    val codigo: Int,
    @SerializedName("Mensagem")
    val mensagem: String,
    @SerializedName("Sucesso")
    val sucesso: Boolean,
    @SerializedName("Resposta")
    var resposta: T,
    @SerializedName("RespostaAdicional")
    var respostaAdicional: T
)

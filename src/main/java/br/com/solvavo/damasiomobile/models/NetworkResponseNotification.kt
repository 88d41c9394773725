/*
 * Wraps a server reply like NetworkResponse but carries only one payload, Resposta, of type T.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class NetworkResponseNotification<T> (
    @SerializedName("Codigo")
    val codigo: Int,
    @SerializedName("Mensagem")
    val mensagem: String,
    @SerializedName("Sucesso")
    val sucesso: Boolean,
    @SerializedName("Resposta")
    var resposta: T
)

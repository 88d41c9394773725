/*
 * A notification option parsed by Gson from capitalized JSON keys, plus a client-side isAtivo
 * flag.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Notificacao(@SerializedName("Codigo") val codigo: Int,
                       @SerializedName("Descricao") val descricao: String,
                       @SerializedName("IsObrigatorio") val isObrigatorio: Boolean,
                       @Expose(deserialize = false, serialize = false) var isAtivo: Boolean)

/*
 * Password-change result from the server: a success flag and its error message.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class ResponseAlterarSenha(@SerializedName("mensagemDeErro") val mensagemDeErro: String, @SerializedName("sucesso") val sucesso: Boolean)

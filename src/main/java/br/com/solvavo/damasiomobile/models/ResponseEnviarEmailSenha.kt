/*
 * Decodes a reply with lowercase keys, where resposta is a nullable string that, unlike the other
 * fields, can be reassigned.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class ResponseEnviarEmailSenha(
    @SerializedName("codigo") val codigo: Int,
    @SerializedName("mensagem") val mensagem: String,
    @SerializedName("sucesso")  val sucesso: Boolean,
    @SerializedName("resposta") var resposta: String?
)

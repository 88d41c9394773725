/*
 * Decodes a reply with lowercase keys, whose required resposta field holds a Resposta object.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class ResponseDadosVideo (
    @SerializedName("codigo") val codigo: Long,
    @SerializedName("mensagem") val mensagem: String,
    @SerializedName("sucesso") val sucesso: Boolean,
    @SerializedName("resposta") val resposta: Resposta
)

/*
 * Holds a server reply decoded by Gson, with a status code, a message, a success flag and three
 * optional lists.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

/**
 * JSON keys are capitalized, unlike the lowercase keys in ResponseDadosVideo, and a list missing
 * from the JSON stays null.
 */
data class ResponseCursosDisciplinas(
    @SerializedName("Codigo") val codigo: Long,
    @SerializedName("Mensagem") val mensagem: String,
    @SerializedName("Sucesso") val sucesso: Boolean,
    @SerializedName("Resposta") val resposta: List<CursoDisciplina>? = null,
    @SerializedName("RespostaAdicional") val respostaAdicional: List<AulaAdicional>? = null,
    @SerializedName("RespostaAdicional2") val respostaAdicional2: List<ProfessorAulaAdicional>? = null,
)

/*
 * Decodes a server reply with a code, a message and a success flag, plus optional lists of
 * CursoDisciplina and AulaReposicao.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

/**
 * Uses the same capitalized keys as ResponseCursosDisciplinas.
 */
data class ResponseCursosResposicao(
    @SerializedName("Codigo") val codigo: Long,
    @SerializedName("Mensagem") val mensagem: String,
    @SerializedName("Sucesso") val sucesso: Boolean,
    @SerializedName("Resposta") val resposta: List<CursoDisciplina>? = null,
    @SerializedName("RespostaAdicional") val respostaAdicional: List<AulaReposicao>? = null
)

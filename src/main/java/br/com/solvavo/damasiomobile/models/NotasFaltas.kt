/*
 * Holds one discipline's grades, absence count and percentage, and activity and exemption flags as
 * Gson reads them, with a nested AvaliacaoDisciplina.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

/**
 * Property names differ from JSON keys, e.g. N1 maps to regular and Sub1 to sub.
 */
data class NotasFaltas(
    @SerializedName("N1")
    val regular: Float,
    @SerializedName("Sub1")
    val sub: Float,
    @SerializedName("Especial")
    val especial: Float,
    @SerializedName("NotaAvaliativa")
    val aval: Float,
    @SerializedName("Final")
    val final: Float,
    @SerializedName("QtdeFaltas")
    val qtdeFaltas: Float,
    @SerializedName("PorcentFaltas")
    val porcentFaltas: Float,
    @SerializedName("AtividadesPosAula")
    val atividade: Boolean,
    @SerializedName("Dispensado")
    val dispensado: Boolean,
    @SerializedName("Disciplina")
    val disciplina: String,
    @SerializedName("AvaliacaoDisciplina")
    val avaliacaoDisciplina: AvaliacaoDisciplina,
    @SerializedName("Status")
    val status: String
)

/*
 * Carries a make-up lesson record: the selected Aula, its class group id, whether it was made up,
 * and the make-up date.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

import java.util.Date

data class AulaReposicao(
    @SerializedName("AulaSelecionada")
    val aulaSelecionada: Aula,
    @SerializedName("TurmaId")
    val turmaID: String,
    @SerializedName("AulaReposta")
    val aulaReposta: Boolean,
    @SerializedName("DataReposicao")
    val dataReposicao: Date
)

/*
 * Wraps a single assessment order number read from the OrdemAvaliacao key.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class AvaliacaoDisciplina(
    @SerializedName("OrdemAvaliacao")
    val ordemAvaliacao: Long
)

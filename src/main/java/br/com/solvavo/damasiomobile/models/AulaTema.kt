/*
 * Maps one lesson theme from PascalCase JSON keys; only aulaTemaID is declared non-null, so every
 * other field may be null.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class AulaTema(
    @SerializedName("AulaTemaId")
    val aulaTemaID: Long,
    @SerializedName("AulaId")
    val aulaID: Long?,
    @SerializedName("Tema")
    val tema: String?,
    @SerializedName("Ordem")
    val ordem: Long?,
    @SerializedName("AulaDependenteId")
    val aulaDependenteID: Long?
)

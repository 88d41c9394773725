/*
 * Maps one lesson progress entry from JSON onto Kotlin properties through Gson.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so missing keys leave properties null; percentual stays a String,
 * unlike the Long fields.
 */
data class VideosPercentual (
    @SerializedName("AulaTema")
    val aulaTema: AulaTema?,

    @SerializedName("Ordem")
    val ordem: Long?,

    @SerializedName("Percentual")
    val percentual: String?,

    @SerializedName("Progresso")
    val progresso: Long?,

    @SerializedName("Status")
    val status: Long?
)

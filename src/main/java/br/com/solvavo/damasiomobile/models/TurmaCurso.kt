/*
 * Describes one record decoded from JSON by Gson, with each field bound to the key in its
 * SerializedName annotation rather than to its Kotlin name.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The two Boolean flags come from separate keys, so both can be true or both false, and Gson
 * parses the start and end values into Date objects.
 */
data class TurmaCurso(
    @SerializedName("TurmaId")
    val idTurma: String,
    @SerializedName("TurmaNome")
    val nome: String,
    @SerializedName("DataInicio")
    val dataInicio: Date,
    @SerializedName("DataTermino")
    val dataTermino: Date,
    @SerializedName("UnidadeId")
    val UnidadeId: Int,
    @SerializedName("TurmaOnline")
    val turmaOnline: Boolean,
    @SerializedName("TurmaTelePresencial")
    val turmaTelePresencial: Boolean
)

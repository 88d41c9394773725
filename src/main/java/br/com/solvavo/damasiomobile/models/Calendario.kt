/*
 * Holds one calendar entry: a numeric id, its date, a numeric calendar type and the activity type
 * as text.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

import java.util.Date

data class Calendario(

    @SerializedName("Id")
    val Id: Int,

    @SerializedName("Data")
    val data: Date,

    @SerializedName("TipoCalendario")
    val tipoCalendario: Long,

    @SerializedName("TipoAtividade")
    val tipoAtividade: String
)

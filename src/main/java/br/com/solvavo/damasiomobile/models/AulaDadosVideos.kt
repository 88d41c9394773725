/*
 * Holds one lesson's video data, read by Gson from JSON keys spelled the same as each camelCase
 * property; aulaTema stays untyped.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class AulaDadosVideos(
    @SerializedName("aulaID")
    val aulaID: Long,
    @SerializedName("dataDaAula")
    val dataDaAula: String,
    @SerializedName("publicado")
    val publicado: Boolean,
    @SerializedName("codigoCurso")
    val codigoCurso: String,
    @SerializedName("aulaTema")
    val aulaTema: Any? = null
)

/*
 * Holds three Long ids read from JSON, with each property named exactly as its SerializedName key.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class TermoUso(

    @SerializedName("Cod_Termo_usu_aluno") val Cod_Termo_usu_aluno: Long,
    @SerializedName("UsuarioId") val UsuarioId: Long,
    @SerializedName("cod_termos_uso") val cod_termos_uso: Long
)

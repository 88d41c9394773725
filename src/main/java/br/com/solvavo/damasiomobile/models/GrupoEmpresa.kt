/*
 * Holds one company group record that Gson fills from JSON keys named the same as its properties.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class GrupoEmpresa(
    @SerializedName("grupoDeEmpresaID")
    val grupoDeEmpresaID: Long,
    @SerializedName("nomeDoGrupo")
    val nomeDoGrupo: String,
    @SerializedName("empresaID")
    val empresaID: Long,
    @SerializedName("grupoDoSigaID")
    val grupoDoSigaID: Long
)

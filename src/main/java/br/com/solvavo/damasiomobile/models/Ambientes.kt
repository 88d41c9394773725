/*
 * Holds one environment entry with its ids, access order, manager flag and company name, for Gson
 * to map. Each @SerializedName links a capitalized JSON key to its property.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class Ambientes(
    @SerializedName("AmbienteId")
    val ambienteId: Long,
    @SerializedName("Nome")
    val nome: String,
    @SerializedName("TipoAmbiente")
    val TipoAmbiente: Long,
    @SerializedName("OrdemAcesso")
    val OrdemAcesso: Long,
    @SerializedName("Gestor")
    val Gestor: Boolean,
    @SerializedName("UsuarioId")
    val UsuarioId: Long,
    @SerializedName("EmpresaId")
    val empresaId: Long,
    @SerializedName("NomeEmpresa")
    val NomeEmpresa: String
)

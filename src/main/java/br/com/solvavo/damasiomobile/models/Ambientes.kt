package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class Ambientes(
    @SerializedName("AmbienteId")
    val AmbienteId: Long,
    @SerializedName("Nome")
    val Nome: String,
    @SerializedName("TipoAmbiente")
    val TipoAmbiente: Long,
    @SerializedName("OrdemAcesso")
    val OrdemAcesso: Long,
    @SerializedName("Gestor")
    val Gestor: Boolean,
    @SerializedName("UsuarioId")
    val UsuarioId: Long,
    @SerializedName("EmpresaId")
    val EmpresaId: Long,
    @SerializedName("NomeEmpresa")
    val NomeEmpresa: String
)

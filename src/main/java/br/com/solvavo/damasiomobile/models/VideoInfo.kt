/*
 * Carries one video record decoded by Gson from JSON whose keys match the field names, including a
 * nested ProjetoSamba object.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

/**
 * The Any? fields default to null and take whatever JSON shape arrives, so Gson can hand back
 * maps, lists, doubles, strings or booleans for them; every date stays a raw string here.
 */
data class VideoInfo(
    @SerializedName("identificador") val identificador: Long,
    @SerializedName("dataGravacao") val dataGravacao: String,
    @SerializedName("estudio") val estudio: String,
    @SerializedName("codProfessor") val codProfessor: Any? = null,
    @SerializedName("codDisciplina") val codDisciplina: Any? = null,
    @SerializedName("status") val status: Long,
    @SerializedName("codVideoSamba") val codVideoSamba: String,
    @SerializedName("codCategoriaSamba") val codCategoriaSamba: Long,
    @SerializedName("tituloSamba") val tituloSamba: String,
    @SerializedName("legenda") val legenda: Any? = null,
    @SerializedName("legendaHabilitada") val legendaHabilitada: Boolean,
    @SerializedName("dataPostagem") val dataPostagem: String,
    @SerializedName("usuarioIDPostagem") val usuarioIDPostagem: Long,
    @SerializedName("dataAlteracao") val dataAlteracao: String,
    @SerializedName("usuarioIDAlteracao") val usuarioIDAlteracao: Long,
    @SerializedName("projetoSamba") val projetoSamba: ProjetoSamba
)

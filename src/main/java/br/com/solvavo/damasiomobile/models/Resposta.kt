/*
 * Holds one Gson-mapped response record that pairs a VideoInfo with its AulaDadosVideos and adds
 * status and creation/change audit fields.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

/**
 * Audit dates stay raw Strings, so callers must parse them, and Gson's reflective filling can
 * leave a non-null property null if its key is absent.
 */
data class Resposta(
    @SerializedName("identificador") val identificador: Long,
    @SerializedName("status") val status: Long,
    @SerializedName("dataCriacao") val dataCriacao: String,
    @SerializedName("usuarioIDCriacao") val usuarioIDCriacao: Long,
    @SerializedName("dataAlteracao") val dataAlteracao: String,
    @SerializedName("usuarioIDAlteracao") val usuarioIDAlteracao: Long,
    @SerializedName("videoInfo") val videoInfo: VideoInfo,
    @SerializedName("aula") val aula: AulaDadosVideos
)

/*
 * An active course read from JSON: a career course, its TurmaCurso and a company id.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseCursosAtivos(
    @SerializedName("CarreiraCurso") val carreiraCurso: String,
    @SerializedName("IdCarreiraCurso") val idCarreiraCurso: Int,
    @SerializedName("Turma") val turma: TurmaCurso,
    @SerializedName("EmpresaId") val codigoEmpresa: Int,
    @Expose(deserialize = false, serialize = false) var isSelecionado: Boolean = false)

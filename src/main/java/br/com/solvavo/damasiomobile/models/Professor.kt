/*
 * A teacher record mapped by Gson from JSON keys such as ProfessorId; every field is nullable, so
 * absent keys stay null.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class Professor(@SerializedName("ProfessorId") val professorID: Long?,
                     @SerializedName("ProfessorNome") val professorNome: String?,
                     @SerializedName("EmpresaId") val empresaID: Long?,
                     @SerializedName("UsuarioId") val usuarioID: Long?)

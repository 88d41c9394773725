/*
 * Links a teacher, by id and name, to an additional class identified by aulaId, as read from JSON.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class ProfessorAulaAdicional(@SerializedName("AulaId") val aulaId: Long,
                                  @SerializedName("ProfessorId") val professorId: Long,
                                  @SerializedName("Nome") val nome: String)

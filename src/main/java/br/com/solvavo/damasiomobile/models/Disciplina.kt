/*
 * Holds one discipline record that Gson reads from JSON; every field is nullable, so a missing key
 * leaves null.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class Disciplina(
    @SerializedName("DisciplinaId")
    val disciplinaID: String?,
    @SerializedName("DisciplinaNome")
    val disciplinaNome: String?,
    @SerializedName("Ativo")
    val ativo: Boolean?,
    @SerializedName("EmpresaId")
    val empresaID: Long?
)

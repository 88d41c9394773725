/*
 * Describes a course class that Gson decodes from JSON, holding its lessons as a list of Aula and
 * an optional nested RespostaTurma. Each property is bound to the key in its @SerializedName.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class CursoTurma(
    @SerializedName("CursoId")
    val cursoID: String? = null,
    @SerializedName("CursoNome")
    val cursoNome: String? = null,
    @SerializedName("GrupoCursoId")
    val grupoCursoID: Long,
    @SerializedName("EmpresaId")
    val empresaID: Long,
    @SerializedName("EmpresaPrincipalId")
    val empresaPrincipalID: Long,
    @SerializedName("Aulas")
    val aulas: List<Aula>,
    @SerializedName("Turma")
    val turma: RespostaTurma? = null,
    @SerializedName("CursoLabel")
    val cursoLabel: String
)

/*
 * Holds an extra-lesson permission record that Gson decodes from JSON, with each SerializedName
 * key mapped onto a property; only AulaId is non-nullable.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * DtPublica is parsed into a Date, but DtExpira stays a raw String. CursoId, TurmaId and
 * EntidadeId are Strings, while the other ids are Long.
 */
data class AulaAdicional (
    @SerializedName("AulaId") val aulaID: Long,
    @SerializedName("AulaPermissaoId") val aulaPermissaoID: Long?,
    @SerializedName("Ordem") val ordem: Long?,
    @SerializedName("TipoPermissao") val tipoPermissao: String?,
    @SerializedName("EntidadeId") val entidadeID: String?,
    @SerializedName("DtPublica") val dtPublica: Date?,
    @SerializedName("DtExpira") val dtExpira: String?,
    @SerializedName("QuantidadePorAula") val quantidadePorAula: Long?,
    @SerializedName("TemaAula") val temaAula: String?,
    @SerializedName("CursoId") val cursoID: String?,
    @SerializedName("TurmaId") val turmaID: String?,
    @SerializedName("ProfessorId") val professorID: Long?,
    @SerializedName("UnidadeId") val unidadeID: Long?,
    @SerializedName("AlunoId") val alunoID: Long?,
    @SerializedName("Disciplina") val disciplina: Disciplina?
)

/*
 * Maps one class record from JSON with PascalCase keys onto camelCase properties through
 * SerializedName, nesting a CursoTurma and an optional list of Disciplina.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

/**
 * Only dataCancelamento and disciplinas are nullable with defaults; dataCancelamento is typed
 * Any?, so Gson stores whatever JSON value arrives, for example a String, or null. TurmaId is read
 * as a String while UnidadeId and EmpresaId are Long.
 */
data class RespostaTurma(

    @SerializedName("TurmaId") val turmaID: String,
    @SerializedName("TurmaNome") val turmaNome: String,
    @SerializedName("DataInicio") val dataInicio: String,
    @SerializedName("DataTermino") val dataTermino: String,
    @SerializedName("DataCancelamento") val dataCancelamento: Any? = null,
    @SerializedName("UnidadeId") val unidadeID: Long,
    @SerializedName("Curso") val curso: CursoTurma,
    @SerializedName("Disciplinas") val disciplinas: List<Disciplina>? = null,
    @SerializedName("PermiteReposicao") val permiteReposicao: Boolean,
    @SerializedName("EmpresaId") val empresaID: Long,
    @SerializedName("ContabilizaAulaOnline") val contabilizaAulaOnline: Boolean,
    @SerializedName("TurmaOnline") val turmaOnline: Boolean,
    @SerializedName("TurmaTelePresencial") val turmaTelePresencial: Boolean,
    @SerializedName("TemAulaAoVivo") val temAulaAoVivo: Boolean

)

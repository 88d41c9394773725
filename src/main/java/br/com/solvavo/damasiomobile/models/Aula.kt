/*
 * Holds one lesson record that Gson decodes from JSON. Each property is bound to the key in its
 * SerializedName annotation, not to its Kotlin name, and nested objects such as Professor and
 * Disciplina are decoded the same way.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * As a data class, equals, hashCode and copy use all seventeen properties. The text format that
 * DtAula must have in the JSON depends on how the Gson instance parses dates.
 */
data class Aula (
    @SerializedName("AulaId") val aulaID: Long,
    @SerializedName("EmpresaId") val empresaID: Long,
    @SerializedName("HoraIni") val horaIni: Long,
    @SerializedName("HoraFim") val horaFim: Long?,
    @SerializedName("Num_Tempos") val numTempos: Long?,
    @SerializedName("HorarioInicio") val horarioInicio: String,
    @SerializedName("HorarioFinal") val horarioFinal: String?,
    @SerializedName("Professor") val professor: Professor?,
    @SerializedName("DtAula") val dtAula: Date?,
    @SerializedName("Disciplina") val disciplina: Disciplina?,
    @SerializedName("Ordem") val ordem: Long?,
    @SerializedName("VideosPercentual") val videosPercentual: VideosPercentual?,
    @SerializedName("TemAcessoAulaPorPrazoDeArrependimento") val temAcessoAulaPorPrazoDeArrependimento: Boolean?,
    @SerializedName("NumDiasParaTerminarPeriodoDeArrependimento") val numDiasParaTerminarPeriodoDeArrependimento: Long?,
    @SerializedName("AulaTema") val aulaTema: AulaTema?,
    @SerializedName("QuantidadeRegistros") val quantidadeRegistros: Long,
    @SerializedName("Visualizacoes") val visualizacoes: Long?
)

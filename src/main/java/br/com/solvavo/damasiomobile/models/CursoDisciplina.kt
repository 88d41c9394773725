/*
 * Holds one enrolment record that Gson decodes from JSON. Each property is bound to the key named
 * in its @SerializedName, so a property can be renamed freely, but changing an annotation string
 * breaks the mapping. The nested Turma object is decoded into RespostaTurma by the same rules.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only idAmbiente is a var, so it is the one field that can be reassigned after decoding.
 * DataFimAcessoAulas is parsed into a Date, while the other date keys stay raw strings.
 */
data class CursoDisciplina(
    @SerializedName("AlunoId")
    val alunoID: Long,
    @SerializedName("idAmbiente")
    var idAmbiente: Long,
    @SerializedName("NomeAluno")
    val nomeAluno: String? = null,
    @SerializedName("ContratoId")
    val contratoID: Long,
    @SerializedName("Turma")
    val turma: RespostaTurma,
    @SerializedName("CodigoStatus")
    val codigoStatus: String,
    @SerializedName("DataEmissao")
    val dataEmissao: String,
    @SerializedName("EmpresaId")
    val empresaID: Long,
    @SerializedName("NomeEmpresa")
    val nomeEmpresa: String,
    @SerializedName("EmpresaPrincipalId")
    val empresaPrincipalID: Long,
    @SerializedName("NumDiasAcessoExtra")
    val numDiasAcessoExtra: Long,
    @SerializedName("IdCarreiraCurso")
    val idCarreiraCurso: Long,
    @SerializedName("CarreiraCurso")
    val carreiraCurso: String,
    @SerializedName("Status")
    val status: String,
    @SerializedName("DataInicioAcessoAulas")
    val dataInicioAcessoAulas: String,
    @SerializedName("DataFimAcessoAulas")
    val dataFimAcessoAulas: Date,
    @SerializedName("DataFimAcessoAulasComPeriodoExtra")
    val dataFimAcessoAulasCOMPeriodoExtra: String,
    @SerializedName("TemAulasComplementares")
    val temAulasComplementares: Boolean,
    @SerializedName("TemAulasRegulares")
    val temAulasRegulares: Boolean
)

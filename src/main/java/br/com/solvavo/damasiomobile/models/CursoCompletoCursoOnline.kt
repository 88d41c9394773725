/*
 * Holds one enrollment record that Gson reads from JSON, with each property bound to its JSON key
 * through SerializedName and the Turma object parsed into a nested TurmaCurso.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Gson matches JSON keys to the annotation strings, not to the property names, so renaming a
 * property such as turma is harmless, but editing an annotation string stops that field from being
 * filled. The four Date fields are parsed with whatever date format the Gson instance is
 * configured to use.
 */
data class CursoCompletoCursoOnline (

    @SerializedName("AlunoId")
    val AlunoId: Int,@SerializedName("NomeAluno")
    val NomeAluno: String,@SerializedName("ContratoId")
    val ContratoId: Int,@SerializedName("Turma")
    val turma: TurmaCurso ,

    @SerializedName("CodigoStatus")
    val CodigoStatus: String,
    @SerializedName("DataEmissao")
    val DataEmissao: Date ,
    @SerializedName("DataCancelamento")
    val DataCancelamento: Date ,
    @SerializedName("NomeEmpresa")
    val NomeEmpresa: String,
    @SerializedName("IdCarreiraCurso")
    val IdCarreiraCurso: Int,
    @SerializedName("CarreiraCurso")
    val CarreiraCurso: String,
    @SerializedName("Status")
    val Status: String,
    @SerializedName("DataFimAcessoAulas")
    val DataFimAcessoAulas: Date,
    @SerializedName("DataFimAcessoAulasComPeriodoExtra")
    val DataFimAcessoAulasComPeriodoExtra: Date,
    @SerializedName("TemAulasComplementares")
    val TemAulasComplementares: Boolean
)

/*
 * Holds a birth date and two string identifiers that Gson reads from the DataNascimento, AlunoId
 * and RGDoAluno keys.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * Serializable, so instances can go through Java serialization; the AlunoId key fills matricula.
 */
data class loginRespostaAdicional(
    @SerializedName(value = "DataNascimento")
    val dataNascimento: Date,

    @SerializedName(value = "AlunoId")
    val matricula: String,

    @SerializedName(value = "RGDoAluno")
    val rg: String
) : Serializable

/*
 * Holds one user record as read from JSON: Gson maps each JSON key named in a @SerializedName
 * annotation onto the Kotlin property below it. Implementing Serializable lets a whole record go
 * through Java serialization, for example into an Android Bundle or Intent extra.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * Gson matches keys exactly and by case, so "urlFacebook", "matricula" and "rg" must stay
 * lowercase-initial while the rest stay capitalised. Gson fills fields without running this
 * constructor, so a missing key can leave a non-null property holding null. How the DataNascimento
 * value becomes a Date depends on the Gson date settings. Only dataNascimento, matricula and rg
 * are var, so only they can change after parsing. equals, hashCode and copy cover every property
 * listed here.
 */
data class User(

        @SerializedName("UsuarioId")
        val usuarioId: Int,
        @SerializedName("TipoUsuarioId")
        val tipoUsuarioId: String,
        @SerializedName("UltimoLogin")
        val ultimoLogin: String,
        @SerializedName("Ativo")
        val ativo: Boolean,
        @SerializedName("Senha")
        val senha: String,
        @SerializedName("Nome")
        val nome: String,
        @SerializedName("Email")
        val email: String,
        @SerializedName("Login")
        val login: String,
        @SerializedName("Cpf")
        val cpf: String,
        @SerializedName("AlunoId")
        val alunoId: Int,
        @SerializedName("ProfessorId")
        val professorId: Int,
        @SerializedName("UsuarioSiga")
        val usuarioSiga: Int,
        @SerializedName("UnidadeId")
        val unidadeId: Int,
        @SerializedName("UnidadeNome")
        val unidadeNome: String,
        @SerializedName("Inadimplencia")
        val inadimplencia: Boolean,
        @SerializedName("FuncionarioId")
        val funcionarioId: Int,
        @SerializedName("Ambientes")
        val ambientes: String,
        @SerializedName("Empresas")
        val empresas: List<String>,
        @SerializedName("Foto")
        val foto: String,
        @SerializedName("DBNumber")
        val dbNumber: String,
        @SerializedName("PodeCorrigirProva")
        val podeCorrigirProva: Boolean,
        @SerializedName("UsuarioBanidoDoForum")
        val usuarioBanidoDoForum: Boolean,
        @SerializedName("Bloqueado")
        val bloqueado: Boolean,
        @SerializedName("AlterarSenhaNoProximoLogon")
        val alterarSenhaNoProximoLogon: Boolean,
        @SerializedName("BloqueadoAcessoAdministrativo")
        val bloqueadoAcessoAdministrativo: Boolean,
        @SerializedName("urlFacebook")
        val urlFacebook: String,
        @SerializedName("urlTwitter")
        val urlTwitter: String,
        @SerializedName("urlInstagram")
        val urlInstagram: String,
        @SerializedName("urlLinkedin")
        val urlLinkedin: String,
        @SerializedName("NumTentativaErroAcesso")
        val numTentativaErroAcesso: Int,
        @SerializedName("CodTermosUso")
        val codTermosUso: Int,
        @SerializedName("Token")
        val token: String,
        @SerializedName("DatAcessoErro")
        val datAcessoErro: String,
        @SerializedName("DataNascimento")
        var dataNascimento: Date,
        @SerializedName("matricula")
        var matricula: String,
        @SerializedName("rg")
        var rg: String
) : Serializable

/*
 * Gson-mapped settings for one Samba video project, with its ids, keys, access token and owning
 * GrupoEmpresa.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class ProjetoSamba(@SerializedName("identificador") val identificador: Long,
                        @SerializedName("sambaId") val sambaID: Long,
                        @SerializedName("uploadKey") val uploadKey: String,
                        @SerializedName("accessToken") val accessToken: String,
                        @SerializedName("playerKey") val playerKey: String,
                        @SerializedName("grupoEmpresa") val grupoEmpresa: GrupoEmpresa,
                        var temDRM: Boolean,
                        var drmToken: String)

/*
 * Holds one video lesson's offline record as a Gson-mapped data class, each property bound to the
 * JSON key named in its @SerializedName.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is a var, so a parsed record such as percentualOffline can be updated in place;
 * notSend is read from and written to the JSON key "sent".
 */
data class VideoOffline(
    @SerializedName(value = "temaAula")
    var temaAula: String,

    @SerializedName(value = "professor")
    var professor: String,

    @SerializedName(value = "CODE_VIDEO")
    var CODE_VIDEO: String,

    @SerializedName(value = "SAMBA_ID")
    var SAMBA_ID: String,

    @SerializedName(value = "HAS_DRM")
    var HAS_DRM: Boolean,

    @SerializedName(value = "DRM_TOKEN")
    var DRM_TOKEN: String,

    @SerializedName(value = "KEY_PLAYER")
    var KEY_PLAYER: String,

    @SerializedName(value = "dataAula")
    var dataAula: String,

    @SerializedName(value = "aulaID")
    var aulaID: String,

    @SerializedName(value = "titleSamba")
    var titleSamba: String,

    @SerializedName(value = "percentualOffline")
    var percentualOffline: Int,

    @SerializedName(value = "sent")
    var notSend: Boolean
)

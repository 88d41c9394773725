/*
 * Holds a user, an expires number and a token, without the code, message and success fields of the
 * other replies.
 */
package br.com.solvavo.damasiomobile.models

import com.google.gson.annotations.SerializedName

data class ResponseSamba(
    @SerializedName("user") val user: String,
    @SerializedName("expires") val expires: Long,
    @SerializedName("token") val token: String
)

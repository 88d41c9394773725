/*
 * Sends Firebase Analytics events for screen views, logins, password changes and user blocks. Each
 * event carries string parameters with an identifier and a formatted timestamp. Every method
 * fetches the analytics instance from the given context and builds its own formatter and bundle,
 * so calls share no state and need no order. Only registerScreen reads the saved user from
 * preferences; the others take the identifier as an argument.
 */
package br.com.solvavo.damasiomobile.firebase

import android.content.Context
import android.os.Bundle

import br.com.solvavo.damasiomobile.models.User
import br.com.solvavo.damasiomobile.util.SharedPreferences

import com.google.firebase.analytics.FirebaseAnalytics

import java.text.SimpleDateFormat
import java.util.Calendar

class FirebaseLogHelper {

    companion object {

        fun registerScreen(
            nameView: String,
            context: Context
        ) {

            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val preference = SharedPreferences(context)

            val usuario = preference.getValueObject(
                "user_prefs",
                User::class.java
            )

            // When no User object is stored under "user_prefs", the method returns without logging
            // anything.
            if (usuario != null) {


                // The pattern gives day, month and four-digit year, then 24-hour time with
                // seconds, in the device's default locale and time zone.
                val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")

                val bundle = Bundle()
                // The user id is wrapped in label text with a trailing space, so id 42 gives
                // "idAluno- (42) ".
                bundle.putString(
                    FirebaseAnalytics.Param.ITEM_ID,
                    "idAluno- (" + usuario.usuarioId + ") "
                )
                // The LOCATION parameter carries the view time, not a place.
                bundle.putString(
                    FirebaseAnalytics.Param.LOCATION,
                    "horaVisualizada-(" + sdf.format(Calendar.getInstance().time!!) + "))"
                )
                // The caller's screen name is wrapped the same way, so "Home" becomes
                // "tela-(Home)".
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "tela-($nameView)")

                mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)

            }


        }

        /**
         * Logs the predefined LOGIN event for the given user without checking preferences. It uses
         * the same id and timestamp format as registerScreen.
         */
        fun registerLogin(user : User, context: Context) {

            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")

            val bundle = Bundle()
            bundle.putString(
                FirebaseAnalytics.Param.ITEM_ID,
                "idAluno- (" + user.usuarioId + ") "
            )
            bundle.putString(
                FirebaseAnalytics.Param.LOCATION,
                "horaLogin-(" + sdf.format(Calendar.getInstance().time!!) + "))"
            )
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)

        }

        /**
         * Identifies the user by the cpf string rather than a numeric id and logs under the custom
         * event name "troca_senha".
         */
        fun registerTrocaSenha(cpf : String, context: Context) {

            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "cpfAluno- ($cpf) ")
            bundle.putString(
                FirebaseAnalytics.Param.LOCATION,
                "horaTrocaSenha-(" + sdf.format(Calendar.getInstance().time!!) + "))"
            )
            mFirebaseAnalytics!!.logEvent("troca_senha", bundle)

        }

        /**
         * Same shape as registerTrocaSenha; only the time label and the custom event name differ.
         */
        fun registerBloqueioUsuario(cpf: String, context: Context) {

            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "cpfAluno- ($cpf) ")
            bundle.putString(
                FirebaseAnalytics.Param.LOCATION,
                "horaBloqueio-(" + sdf.format(Calendar.getInstance().time!!) + "))"
            )
            mFirebaseAnalytics!!.logEvent("usuario_bloqueado", bundle)

        }


    }

}

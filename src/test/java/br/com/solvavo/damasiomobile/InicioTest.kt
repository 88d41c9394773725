/*
 * Starts the app from the splash screen, follows it to the login screen, and checks that the CPF
 * field, the password field and the "Entrar" button are all visible.
 */
package br.com.solvavo.damasiomobile

import android.view.View

import org.junit.Assert.assertEquals
import org.junit.Test

class InicioTest : TesteApp() {

    @Test
    fun launcherAbreLoginComCamposEBotao() {
        val login = iniciarApp()

        listOf(R.id.txtCPF, R.id.txtPassword, R.id.btnLogin).forEach {
            assertEquals(View.VISIBLE, login.findViewById<View>(it).visibility)
        }
        assertEquals("Entrar", login.findViewById<android.widget.Button>(R.id.btnLogin).text.toString())
    }
}

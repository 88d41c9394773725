/*
 * Drives the login screen through the TesteApp helpers, which type into the fields, tap the button
 * and then idle the main looper until a toast, a dialog or a started activity shows the outcome.
 * The tests cover a user whose terms are already accepted, the field checks, a user who must first
 * accept the terms, the lockout after three wrong passwords, and a session already open on another
 * device. The saved user is read back from the preferences to confirm what each login stored.
 */
package br.com.solvavo.damasiomobile

import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.views.LoginActivity
import br.com.solvavo.damasiomobile.views.MainActivity
import br.com.solvavo.damasiomobile.views.TermsActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginTest : TesteApp() {

    /**
     * Types both fields, taps login and waits for this exact toast. Resetting the toast afterwards
     * lets the next call wait for its own message, even when the text repeats, as in the lockout
     * test.
     */
    private fun tentar(login: LoginActivity, cpf: String, senha: String, mensagem: String) {
        digitar(login, R.id.txtCPF, cpf)
        digitar(login, R.id.txtPassword, senha)
        clicar(login, R.id.btnLogin)
        esperar { ShadowToast.getTextOfLatestToast() == mensagem }
        ShadowToast.reset()
    }

    @Test
    fun usuarioComTermosAceitosEntraEFicaSalvo() {
        val main: MainActivity = entrar("52998224725", "ana12345")

        assertEquals(101, usuarioSalvo()!!.usuarioId)
        assertEquals("52998224725", MainActivity.cpf)
    }

    @Test
    fun camposObrigatoriosECpfValidoSaoConferidos() {
        val login = iniciarApp()

        tentar(login, "", "ana12345", "Informe o CPF.")
        tentar(login, "12345678900", "ana12345", "CPF inválido.")
        tentar(login, "52998224725", " ", "Informe a senha.")
    }

    @Test
    fun usuarioSemTermosAceitaOsTermosEEntra() {
        // A user without accepted terms is taken to TermsActivity, not MainActivity, and nothing
        // is saved until the terms are accepted.
        val termos: TermsActivity = entrar("31840765208", "bruno123")
        assertEquals(null, usuarioSalvo())

        clicar(termos, R.id.btnAceitarTermos)
        esperar { shadowOf(termos).peekNextStartedActivity() != null }

        assertTrue(seguir<android.app.Activity>(termos) is MainActivity)
        assertEquals(102, usuarioSalvo()!!.usuarioId)
    }

    @Test
    fun terceiraSenhaErradaBloqueiaBotaoComContagem() {
        val login = iniciarApp()
        tentar(login, "52998224725", "errada", "CPF ou senha inválidos.")
        tentar(login, "52998224725", "errada", "CPF ou senha inválidos.")
        // The third wrong attempt shows no toast to wait on. Instead the button becomes disabled,
        // shows an mm:ss countdown starting at 04 or 05 minutes, and is dimmed to half opacity.
        digitar(login, R.id.txtPassword, "errada")
        clicar(login, R.id.btnLogin)

        val botao = login.findViewById<Button>(R.id.btnLogin)
        esperar { !botao.isEnabled }
        assertTrue(botao.text.matches(Regex("0[45]:\\d\\d")))
        assertEquals(0.5f, botao.alpha)
    }

    @Test
    fun sessaoAtivaEmOutroAparelhoEFinalizadaEOLoginSegue() {
        // Another device opens Ana's session first.
        assertEquals(200, NetworkServices().refreshTokenEfetivo("52998224725", "ana12345", false).execute().code())
        val login = iniciarApp()
        digitar(login, R.id.txtCPF, "52998224725")
        // The digits typed into the CPF field are shown with the CPF mask applied.
        assertEquals("529.982.247-25", login.findViewById<EditText>(R.id.txtCPF).text.toString())
        digitar(login, R.id.txtPassword, "ana12345")
        clicar(login, R.id.btnLogin)

        esperar { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        esperar { shadowOf(login).peekNextStartedActivity() != null }

        assertTrue(seguir<android.app.Activity>(login) is MainActivity)
        // The login button must not be left dimmed here, as it would be after the lockout.
        assertFalse(login.findViewById<Button>(R.id.btnLogin).alpha < 1f)
    }
}

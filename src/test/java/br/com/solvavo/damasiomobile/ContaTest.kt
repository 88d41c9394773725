/*
 * Robolectric tests of account flows: the forgot-password CPF check and server message, the logout
 * confirmation, and the forced exit when the session ends on another device. voltouAoInicio is the
 * shared check that SplashActivity was started and no stored user remains. After logout the test
 * also emits on authObservable and checks that the latest alert dialog is still the logout one,
 * meaning a destroyed MainActivity no longer reacts.
 */
package br.com.solvavo.damasiomobile

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView

import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.views.EsqueciMinhaSenhaActivity
import br.com.solvavo.damasiomobile.views.MainActivity
import br.com.solvavo.damasiomobile.views.SplashActivity

import com.google.android.material.bottomnavigation.BottomNavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ContaTest : TesteApp() {

    /**
     * peekNextStartedActivity waits without consuming the intent; nextStartedActivity then
     * consumes it for the class-name check.
     */
    private fun voltouAoInicio(main: MainActivity) {
        esperar { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertNull(usuarioSalvo())
    }

    @Test
    fun esqueciMinhaSenhaConfereCpfEMostraMensagemDoServidor() {
        val login = iniciarApp()
        clicar(login, R.id.txtEsqueciSenha)
        val tela: EsqueciMinhaSenhaActivity = seguir(login)

        // A CPF made of one repeated digit is rejected with a toast and gets no server message.
        digitar(tela, R.id.txtCPF, "11111111111")
        clicar(tela, R.id.btnEnviar)
        esperar { ShadowToast.getTextOfLatestToast() == "CPF inválido." }

        digitar(tela, R.id.txtCPF, "52998224725")
        clicar(tela, R.id.btnEnviar)
        // as? yields null while the latest dialog is of another type, so the wait goes on until
        // the androidx dialog is showing.
        esperar { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true }
        val mensagem = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text
        assertEquals(true, mensagem.contains("e-mail"))
    }

    @Test
    fun logoutPerguntaLimpaOUsuarioEVoltaAoInicio() {
        val main: MainActivity = entrar("52998224725", "ana12345")

        // Back on the main screen asks for logout confirmation in a dialog.
        main.onBackPressed()
        val dialogo = ShadowAlertDialog.getLatestAlertDialog()
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        voltouAoInicio(main)
        // Once destroyed, the screen no longer answers an expired session.
        fechar(main)
        // A true emission would open a session-expired dialog on a live screen; after fechar no
        // new dialog may appear.
        MainActivity.authObservable.onNext(true)
        assentar()
        assertSame(dialogo, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun sessaoEncerradaEmOutroAparelhoMostraDialogoQueSai() {
        val main: MainActivity = entrar("52998224725", "ana12345")
        // Another device logs in ending this session; the next call of this one gets 401.
        NetworkServices().refreshTokenEfetivo("52998224725", "ana12345", true).execute()
        // Opening the classes tab makes the request that meets the ended session.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_aulas

        esperar { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialogo: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Sessão expirada", shadowOf(dialogo).title)
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        voltouAoInicio(main)
    }
}

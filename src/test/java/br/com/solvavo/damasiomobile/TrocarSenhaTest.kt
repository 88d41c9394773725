/*
 * Tests changing the password from the side menu, and the view model's field checks. The flow test
 * tries a wrong current password, then the right one, confirms the success dialog, and logs out
 * through the menu back to the login screen. It then shows that the old password is refused and
 * the new one accepted. The field test calls checkFields directly, and each case returns the first
 * rule that fails, in order: current password, new password, confirmation, then whether they
 * match.
 */
package br.com.solvavo.damasiomobile

import android.app.Activity
import android.widget.Button
import android.widget.TextView

import br.com.solvavo.damasiomobile.viewModels.TrocarSenhaViewModel
import br.com.solvavo.damasiomobile.views.LoginActivity
import br.com.solvavo.damasiomobile.views.MainActivity
import br.com.solvavo.damasiomobile.views.TrocarSenhaActivity

import com.google.android.material.navigation.NavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class TrocarSenhaTest : TesteApp() {

    @Test
    fun trocaDeSenhaPeloMenuValeNoProximoLogin() {
        val main = entrar<MainActivity>("52998224725", "ana12345")
        menu(main, R.id.nav_trocasenha)
        val tela = seguir<TrocarSenhaActivity>(main)

        // A wrong current password is reported in a toast, not a dialog, and the screen stays open
        // for a second try.
        preencher(tela, "errada1", "nova4321", "nova4321")
        esperar { ShadowToast.getTextOfLatestToast() == "A senha atual não confere." }
        preencher(tela, "ana12345", "nova4321", "nova4321")
        esperar { mensagem() == "Senha alterada com sucesso." }
        // button1 is the positive button of the platform dialog layout. Tapping it finishes the
        // screen.
        ShadowDialog.getLatestDialog().findViewById<Button>(android.R.id.button1).performClick()
        esperar { tela.isFinishing }

        // Sai (DeletarToken, volta ao início) e entra de novo: só a nova senha vale.
        menu(main, R.id.logout)
        ShadowDialog.getLatestDialog().findViewById<Button>(android.R.id.button1).performClick()
        esperar { shadowOf(main).peekNextStartedActivity() != null }
        // The screen that logout opens in turn opens the login screen, so the test follows two
        // screens.
        val login = seguir<LoginActivity>(seguir(main))
        digitar(login, R.id.txtCPF, "52998224725")
        digitar(login, R.id.txtPassword, "ana12345")
        clicar(login, R.id.btnLogin)
        esperar { ShadowToast.getTextOfLatestToast() == "CPF ou senha inválidos." }
        digitar(login, R.id.txtPassword, "nova4321")
        clicar(login, R.id.btnLogin)
        esperar { shadowOf(login).peekNextStartedActivity() != null }
        assertTrue(seguir<Activity>(login) is MainActivity)
    }

    @Test
    fun conferenciaDosCampos() {
        val vm = TrocarSenhaViewModel()
        // A blank current password counts as missing, as does a null new password or an empty
        // confirmation.
        assertEquals("Informe a senha atual.", vm.checkFields(" ", "a", "a"))
        assertEquals("Informe a nova senha.", vm.checkFields("x", null, "a"))
        assertEquals("Confirme a nova senha.", vm.checkFields("x", "a", ""))
        assertEquals("A nova senha e a confirmação são diferentes.", vm.checkFields("x", "abc", "abd"))
        assertNull(vm.checkFields("x", "abc", "abc"))
    }

    private fun preencher(tela: Activity, atual: String, nova: String, confirmacao: String) {
        digitar(tela, R.id.txtSenhaAtual, atual)
        digitar(tela, R.id.txtNovaSenha, nova)
        digitar(tela, R.id.txtConfirmacaoSenha, confirmacao)
        clicar(tela, R.id.btnTrocarSenha)
    }

    /**
     * Returns the text of the latest dialog's message, or null when no dialog has been shown.
     */
    private fun mensagem() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}

/** Toca um item do menu lateral da MainActivity. */
private fun menu(main: Activity, id: Int) =
    check(main.findViewById<NavigationView>(R.id.navigationViewMain).menu.performIdentifierAction(id, 0))

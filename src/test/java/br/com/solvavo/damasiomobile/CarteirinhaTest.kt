/*
 * Robolectric tests of the virtual student card. Each test logs in, opens the card from the bottom
 * bar or the side menu and waits for the validity text. It then checks the student's data and the
 * course the card picks. The course comes from a preferred environment when one has a course;
 * otherwise it is the active course whose validity ends last. A student with no environments gets
 * only the name, with an empty course.
 */
package br.com.solvavo.damasiomobile

import android.widget.TextView

import br.com.solvavo.damasiomobile.views.MainActivity
import br.com.solvavo.damasiomobile.views.TermsActivity

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CarteirinhaTest : TesteApp() {

    @Test
    fun carteirinhaMostraOAlunoEOCursoDoAmbientePreferido() {
        val tela = entrar<MainActivity>("70431582904", "carla123")
        // Setting the bottom item opens the card as a tap would.
        tela.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_carteiravirtual
        // PRC-02 (ambiente 7, até 31/07/2027) vence OAB-05 (ambiente 3, até 30/06/2028).
        esperar { tela.findViewById<TextView>(R.id.txtCarteirinhaValidade)?.text.toString() == "31/07/2027" }
        // The six fields, in order, are name, CPF, enrolment number, RG, birth date and course.
        assertEquals(listOf("Carla Mendes Rocha", "70431582904", "2022107731", "29.874.512-0", "27/11/1997", "Processo Civil - Presencial 2026"),
            listOf(R.id.txtCarteirinhaNome, R.id.txtCarteirinhaCpf, R.id.txtCarteirinhaMatricula, R.id.txtCarteirinhaRg,
                R.id.txtCarteirinhaNascimento, R.id.txtCarteirinhaCurso).map { tela.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun semCursoNosAmbientesPreferidosFicaOUltimoAVencer() {
        // Bruno só tem OAB-05 ativo, no ambiente 3; o seu curso do ambiente 7 foi cancelado.
        // Antes aceita os termos.
        val termos = entrar<TermsActivity>("31840765208", "bruno123")
        // This user's login lands on TermsActivity, so the terms must be accepted before
        // MainActivity starts.
        clicar(termos, R.id.btnAceitarTermos)
        // Acceptance finishes in a network callback, so the test waits until an activity start is
        // recorded.
        esperar { shadowOf(termos).peekNextStartedActivity() != null }
        val tela = seguir<MainActivity>(termos)
        // Here the card is opened through the side menu instead of the bottom bar.
        tela.findViewById<NavigationView>(R.id.navigationViewMain).menu.performIdentifierAction(R.id.nav_carteiravirtual, 0)
        esperar { tela.findViewById<TextView>(R.id.txtCarteirinhaValidade)?.text.toString() == "31/03/2027" }
        assertEquals("Preparatório OAB 1ª Fase", tela.findViewById<TextView>(R.id.txtCarteirinhaCurso).text.toString())
    }

    @Test
    fun alunoSemAmbientesVeSoOsSeusDados() {
        val tela = entrar<MainActivity>("84627391528", "diego123")
        tela.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_carteiravirtual
        // There is no value to wait for, so assentar lets pending work run before the fields are
        // read.
        assentar()
        assertEquals(listOf("Diego Alves Souza", ""), listOf(R.id.txtCarteirinhaNome, R.id.txtCarteirinhaCurso)
            .map { tela.findViewById<TextView>(it).text.toString() })
    }
}

/*
 * Tests the grades and absences screen opened from the bottom bar after login. It covers the
 * course spinner, the discipline spinner (which begins with a "Selecionar a disciplina" entry) and
 * the list, whose rows are read back as "discipline status". Each selection starts an exchange
 * with the server, so each check idles the looper until the spinner or list reflects the reply.
 * The last test checks that the grades entry in both the bottom and side menus is shown only for
 * some environments, and that using the hidden side entry opens the calendar instead.
 */
package br.com.solvavo.damasiomobile

import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import br.com.solvavo.damasiomobile.views.CalendarioFragment
import br.com.solvavo.damasiomobile.views.MainActivity
import br.com.solvavo.damasiomobile.views.NotasFaltasFragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A screen tall enough for the three grades rows. Spinners take setSelection(position, false): it
 * selects once, on layout, as a tap does; Robolectric's setSelection(position) would also call the
 * listener at once, selecting twice.
 */
@Config(qualifiers = "w360dp-h800dp")
class NotasFaltasTest : TesteApp() {

    @Test
    fun disciplinaEscolhidaMostraSuasNotasESituacao() {
        val tela = abrirNotas()
        val disciplinas = tela.findViewById<Spinner>(R.id.spinnerDisciplinasNotas)
        // "Selecionar a disciplina" traz todas as da turma.
        esperar { linhas(tela).size == 3 }
        assertEquals("Direito Constitucional - Online 2026", tela.findViewById<Spinner>(R.id.spinnerCursoNota).selectedItem)
        // Positions 1 to 3 follow the discipline spinner's order. Each choice narrows the list to
        // that single discipline's row with its status.
        listOf(1 to "Aprovado", 2 to "Reprovado", 3 to "Dispensado").forEach { (posicao, situacao) ->
            disciplinas.setSelection(posicao, false)
            esperar { linhas(tela) == listOf("${disciplinas.selectedItem} $situacao") }
        }
    }

    @Test
    fun cursoCanceladoFicaDeForaEDisciplinasComecamPeloSelecionar() {
        val tela = abrirNotas()
        val cursos = tela.findViewById<Spinner>(R.id.spinnerCursoNota)
        val disciplinas = tela.findViewById<Spinner>(R.id.spinnerDisciplinasNotas)
        esperar { linhas(tela).size == 3 }
        // TRI-03 (CodigoStatus "C") não aparece.
        assertEquals(listOf("Direito Constitucional - Online 2026", "Processo Civil - Presencial 2026", "Direito do Trabalho - Online 2026"), itens(cursos))
        assertEquals(listOf("Selecionar a disciplina", "Direito Constitucional", "Direito Administrativo", "Direito Penal"), itens(disciplinas))

        // The second course has a single discipline, so its spinner holds only the placeholder and
        // that one entry.
        cursos.setSelection(1, false)
        esperar { linhas(tela) == listOf("Processo Civil Aprovado") }
        assertEquals(listOf("Selecionar a disciplina", "Processo Civil"), itens(disciplinas))
        // Curso bloqueado: o curso completo não vem, e somem as disciplinas e a lista.
        cursos.setSelection(2, false)
        esperar { tela.findViewById<View>(R.id.lnlDisciplinasNotas).visibility == View.GONE }
        assertEquals(View.GONE, tela.findViewById<View>(R.id.rcvNotasFaltas).visibility)
    }

    @Test
    fun notasSoNosAmbientes7_12E49() {
        val tela = entrar<MainActivity>("52998224725", "ana12345")
        val inferior = tela.findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.nav_notasfaltasBottom)
        val lateral = tela.findViewById<NavigationView>(R.id.navigationViewMain).menu
        val abas = tela.findViewById<TabLayout>(R.id.tabAmbienteCursos)
        // Reads the nav host's current fragment on each call, since navigation replaces it.
        val atual = { tela.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) }
        // Opens the side menu through the bottom bar's expanded_menu item, then reports whether
        // the grades entry is visible there.
        val menuLateral = {
            tela.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.expanded_menu
            lateral.findItem(R.id.nav_notasfaltas).isVisible
        }
        esperar { inferior.isVisible }

        abas.getTabAt(1)!!.select() // Cursos Online (3)
        esperar { !inferior.isVisible }
        assertFalse(menuLateral())
        // The action is performed even though the entry is hidden, and it lands on the calendar,
        // not the grades screen.
        lateral.performIdentifierAction(R.id.nav_notasfaltas, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(atual() is CalendarioFragment)

        abas.getTabAt(0)!!.select() // Graduação (7)
        esperar { inferior.isVisible }
        assertTrue(menuLateral())
        lateral.performIdentifierAction(R.id.nav_notasfaltas, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The grades fragment's view model keeps the environment of tab 0, id 7, as the selected
        // one.
        assertEquals(7L, (atual() as NotasFaltasFragment).notasFaltasViewModel.ambienteSelecionado!!.ambienteId)
    }

    /**
     * Logs in, waits until the bottom bar reveals the grades item (it only appears once the
     * selected environment allows it), opens it, and returns once the list view is in the layout.
     */
    private fun abrirNotas(): MainActivity {
        val tela = entrar<MainActivity>("52998224725", "ana12345")
        val inferior = tela.findViewById<BottomNavigationView>(R.id.nav_view)
        esperar { inferior.menu.findItem(R.id.nav_notasfaltasBottom).isVisible }
        inferior.selectedItemId = R.id.nav_notasfaltasBottom
        esperar { tela.findViewById<View>(R.id.rcvNotasFaltas) != null }
        return tela
    }

    /**
     * Returns every entry of the spinner as text, the placeholder included.
     */
    private fun itens(spinner: Spinner) = (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() }

    /** Each grades row as "discipline status". */
    private fun linhas(tela: MainActivity) = tela.findViewById<RecyclerView>(R.id.rcvNotasFaltas).children.map {
        "${it.findViewById<TextView>(R.id.NomeDisciplina).text} ${it.findViewById<TextView>(R.id.NotaStatus).text}"
    }.toList()
}

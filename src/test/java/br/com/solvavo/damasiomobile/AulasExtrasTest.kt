/*
 * Robolectric tests of complementary and replacement classes, built on the TesteAulas helpers.
 * abrirDoMenu opens the classes screen and waits until the course view model has loaded its
 * replacement list. It then fires a side menu entry, follows to the activity that entry starts and
 * waits for rows. The tests check row titles, what the video screen shows or receives in its
 * intent, and the dialog for a replacement class not yet released. They also check that both menu
 * entries are visible only for a course that has such classes.
 */
package br.com.solvavo.damasiomobile

import android.app.Activity
import android.widget.TextView

import br.com.solvavo.damasiomobile.views.AulasComplementaresActivity
import br.com.solvavo.damasiomobile.views.AulasReposicaoActivity
import br.com.solvavo.damasiomobile.views.MainActivity
import br.com.solvavo.damasiomobile.views.VideoActivityK

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class AulasExtrasTest : TesteAulas() {

    @Test
    fun aulaComplementarAbreOVideo() {
        val lista = abrirDoMenu<AulasComplementaresActivity>(R.id.nav_additional)
        assertEquals(listOf("Revisão: controle de constitucionalidade", "Aula extra: improbidade administrativa"), nomes(lista))

        // The five texts checked, in order, are the class type label, title, teacher, date and the
        // player view's text.
        val video = abrirLinha<VideoActivityK>(lista, linhas(lista, R.id.rcvAulasVideo)[0])
        assertEquals(listOf("Aula Complementar", "Revisão: controle de constitucionalidade", "Marcos Teixeira", "20/11/2026", "Aula v7901f3"),
            listOf(R.id.tipoaula, R.id.aulaTextViewVideo, R.id.teacherTextViewVideo, R.id.dateTextViewVideo, R.id.nav_sambaplayer)
                .map { video.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun reposicaoLiberadaAbreOVideoEAOutraMostraAData() {
        val lista = abrirDoMenu<AulasReposicaoActivity>(R.id.nav_replacement)
        // The second row is the class that is not released yet, so clicking it shows a dialog and
        // opens no video.
        assertEquals(listOf("Direito Administrativo", "Direito Penal"), nomes(lista))        // 7003 released, 7005 not

        linhas(lista, R.id.rcvAulasVideo)[1].performClick()
        // The dialog shows up asynchronously, so the test waits for it before reading its message,
        // which carries the replacement date shifted by 30 days.
        esperar { ShadowAlertDialog.getLatestAlertDialog() != null }
        // DataReposicao 15/12/2026 plus 30 days.
        assertEquals("Esta aula de reposição só estará disponível a partir de 14-01-2027.",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        val video = abrirLinha<VideoActivityK>(lista, linhas(lista, R.id.rcvAulasVideo)[0])
        // tipoAula "2" marks a replacement class, compared with "0" for an online class in
        // AulasTest; the DRM token must be exactly 32 hex digits.
        assertEquals(listOf("2", "7003"), listOf("tipoAula", "aulaID").map { video.intent.getStringExtra(it) })
        assertTrue(video.intent.getStringExtra("DRM_TOKEN")!!.matches(Regex("\\p{XDigit}{32}")))
        assertEquals("Aula de Reposição", video.findViewById<TextView>(R.id.tipoaula).text)
    }

    @Test
    fun menuOfereceExtrasSoDoCursoQueAsTem() {
        val main = abrirAulas()
        val curso = MainActivity.escolherCursoViewModel
        // Waiting for arrAulasReposicao makes the menu visibility reflect the loaded course before
        // it is read.
        esperar { curso.arrAulasReposicao != null }
        assertEquals(listOf(true, true), extrasNoMenu(main))
        menuLateral(main)                            // closes it

        escolher(main, R.id.spinnerCurso, "Processo Civil - Presencial 2026")
        // Both the new discipline list and the replacement list must be present before the menu is
        // read again.
        esperar { "Processo Civil" in itens(main, R.id.spinnerDisciplinas) && curso.arrAulasReposicao != null }
        assertEquals(listOf(false, false), extrasNoMenu(main))
    }

    /** Ana's first course (with complementary and replacement classes) and the menu entry's screen. */
    private fun <T : Activity> abrirDoMenu(entrada: Int): T {
        val main = abrirAulas()
        // The extra menu entries depend on the replacement list, so the entry is fired only after
        // that list is non-null.
        esperar { MainActivity.escolherCursoViewModel.arrAulasReposicao != null }
        menuLateral(main).menu.performIdentifierAction(entrada, 0)
        val tela = seguir<T>(main)
        esperar { linhas(tela, R.id.rcvAulasVideo).isNotEmpty() }
        return tela
    }

    /**
     * Returns the visibility of the complementary and replacement entries, in that order.
     */
    private fun extrasNoMenu(main: MainActivity) =
        menuLateral(main).menu.let { m -> listOf(R.id.nav_additional, R.id.nav_replacement).map { m.findItem(it).isVisible } }

    private fun nomes(lista: Activity) =
        linhas(lista, R.id.rcvAulasVideo).map { it.findViewById<TextView>(R.id.textVideo).text.toString() }
}

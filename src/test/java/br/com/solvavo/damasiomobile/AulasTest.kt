/*
 * Robolectric tests of the classes tab in MainActivity, run with native graphics. They check the
 * environment tabs, the course and discipline spinners, the rows of a chosen discipline and the
 * extras that VideoActivityK receives. Row colours follow progress in an online course, while an
 * on-site course gets a fixed colour. Other tests cover the error panel for a blocked course, a
 * course with no classes and a student with no courses. erro reads the error text only while it is
 * on screen and gives an empty string otherwise.
 */
package br.com.solvavo.damasiomobile

import android.graphics.Color
import android.view.View
import android.widget.TextView

import br.com.solvavo.damasiomobile.util.TabLayoutAmbientes
import br.com.solvavo.damasiomobile.views.MainActivity
import br.com.solvavo.damasiomobile.views.VideoActivityK

import com.google.android.material.bottomnavigation.BottomNavigationView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AulasTest : TesteAulas() {

    @Test
    fun aulasMostraCursosDisciplinasEAbreAAula() {
        val main = abrirAulas()
        val abas = main.findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos)
        assertEquals(listOf("Graduação", "Cursos Online"), (0 until abas.tabCount).map { abas.getTabAt(it)!!.text })
        assertEquals(listOf("Direito Constitucional - Online 2026", "Processo Civil - Presencial 2026",
            "Direito do Trabalho - Online 2026"), itens(main, R.id.spinnerCurso))
        // The first discipline entry is a prompt, not a discipline.
        assertEquals(listOf("Selecionar a disciplina", "Direito Constitucional", "Direito Administrativo", "Direito Penal"),
            itens(main, R.id.spinnerDisciplinas))
        assertEquals(listOf("Princípios fundamentais", "Direitos e garantias fundamentais"), disciplina(main, "Direito Constitucional"))

        val video = abrirLinha<VideoActivityK>(main, linhas(main, R.id.rcvAulas)[1])
        val extras = video.intent
        // The extras checked, in order, are class type, class id, video code, player key and Samba
        // id; tipoAula "0" marks an online class.
        assertEquals(listOf("0", "7002", "v7002f3", "pk-4821-55d1", "4821"),
            listOf("tipoAula", "aulaID", "CODE_VIDEO", "KEY_PLAYER", "SAMBA_ID").map { extras.getStringExtra(it) })
        // checkDRM got a token from v1/security/session.
        assertEquals(true, extras.getBooleanExtra("HAS_DRM", false))
        // Only the token's length is fixed, so only that is asserted.
        assertEquals(32, extras.getStringExtra("DRM_TOKEN")!!.length)
        assertEquals(listOf("Aula Online", "Direitos e garantias fundamentais", "Marcos Teixeira", "10/11/2026", "Aula v7002f3"),
            listOf(R.id.tipoaula, R.id.aulaTextViewVideo, R.id.teacherTextViewVideo, R.id.dateTextViewVideo, R.id.nav_sambaplayer)
                .map { video.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun corDaAulaSegueOProgressoSoEmCursoOnline() {
        val main = abrirAulas()
        val verde = Color.parseColor("#83F059")
        val laranja = Color.parseColor("#FF9A01")
        disciplina(main, "Direito Constitucional")
        // Row colour tracks progress: green at 100%, orange at 50% and at 25%, and red at 0%, as
        // the trailing comments give.
        assertEquals(listOf(verde, laranja), linhas(main, R.id.rcvAulas).map(::cor))        // 100%, 50%
        disciplina(main, "Direito Administrativo")
        assertEquals(listOf(laranja, Color.parseColor("#E20000")), linhas(main, R.id.rcvAulas).map(::cor))  // 25%, 0%

        escolher(main, R.id.spinnerCurso, "Processo Civil - Presencial 2026")
        esperar { itens(main, R.id.spinnerDisciplinas) == listOf("Selecionar a disciplina", "Processo Civil") }
        assertEquals(listOf("Petição inicial", "Recursos"), disciplina(main, "Processo Civil"))
        // In the on-site course the row gets this fixed shade instead of a progress colour.
        assertEquals(Color.parseColor("#AAA084"), cor(linhas(main, R.id.rcvAulas)[0]))
    }

    @Test
    fun cursoBloqueadoESemAulasMostramAviso() {
        val main = abrirAulas()
        escolher(main, R.id.spinnerCurso, "Direito do Trabalho - Online 2026")
        // For a blocked course the error panel is shown and the active-course panel is hidden.
        esperar { main.findViewById<View>(R.id.lnlErroCursos).visibility == View.VISIBLE }
        assertEquals("Seu acesso à turma Direito do Trabalho - Online 2026 está bloqueado. Procure a secretaria.", erro(main))
        assertEquals(View.GONE, main.findViewById<View>(R.id.lnlCursosAtivos).visibility)

        main.findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos).getTabAt(1)!!.select()
        // Selecting the second tab reloads the course list, so the test waits for its two courses
        // and for the previous error to be cleared before choosing one.
        esperar { itens(main, R.id.spinnerCurso).size == 2 && erro(main).isEmpty() }
        assentar()
        escolher(main, R.id.spinnerCurso, "Português para Concursos")
        esperar { erro(main).isNotEmpty() }
        assertEquals("Este curso ainda não tem aulas.", erro(main))
    }

    @Test
    fun alunoSemCursosVeAviso() {
        val main = entrar<MainActivity>("84627391528", "diego123")
        // Setting selectedItemId acts like a tap on that bottom item.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_aulas
        esperar { erro(main).isNotEmpty() }
        assertEquals("Nenhum curso ativo neste ambiente.", erro(main))
    }

    /**
     * isShown is false when the view or any ancestor is not visible, so a hidden error panel
     * yields "".
     */
    private fun erro(main: MainActivity): String =
        main.findViewById<TextView>(R.id.txtErroCursos)?.takeIf { it.isShown }?.text?.toString() ?: ""
}

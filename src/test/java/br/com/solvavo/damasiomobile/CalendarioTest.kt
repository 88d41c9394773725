/*
 * Robolectric tests of the calendar fragment that MainActivity shows after login. The first test
 * follows the screen: the pt-BR month title, the weekday legend and the markers on chosen days. It
 * also checks that the calendar reloads when the month is scrolled, when the environment tab
 * changes and when the home menu entry is used. The second test bypasses the network by setting
 * the fragment view model's arrCalendario directly and binding one day cell through
 * CalendarioDayBinder. It checks which marker each entry type lights and that days outside the
 * loaded month show none. pagina and marcas read markers from drawn views, finding a day by its
 * number and white text.
 */
package br.com.solvavo.damasiomobile

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.children

import br.com.solvavo.damasiomobile.models.Calendario
import br.com.solvavo.damasiomobile.views.CalendarioDayBinder
import br.com.solvavo.damasiomobile.views.CalendarioFragment
import br.com.solvavo.damasiomobile.views.MainActivity

import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner

import java.util.GregorianCalendar
import java.util.Locale

import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter

class CalendarioTest : TesteApp() {

    /**
     * The title is the full month name in Brazilian Portuguese, a space and the year.
     */
    private fun tituloDe(mes: YearMonth) = "${DateTimeFormatter.ofPattern("MMMM", Locale("pt", "BR")).format(mes)} ${mes.year}"

    @Test
    fun calendarioMostraOMesDaAbaERecarregaAoMudarMesOuAba() {
        val tela = entrar<MainActivity>("52998224725", "ana12345")
        val abas = tela.findViewById<TabLayout>(R.id.tabAmbienteCursos)
        val titulo = tela.findViewById<TextView>(R.id.exFiveMonthYearText)
        // O servidor substituto desloca as datas do calendário para o mês corrente.
        esperar { marcas(tela, 4) == "prazo" }
        assertEquals(listOf("Graduação", "Cursos Online"), (0 until abas.tabCount).map { abas.getTabAt(it)!!.text.toString() })
        assertEquals(0, abas.selectedTabPosition)
        assertEquals(tituloDe(YearMonth.now()), titulo.text.toString())
        val legenda = (pagina(tela)!!.getChildAt(0) as ViewGroup).children.map { (it as TextView).text.toString() }
        assertEquals(listOf("DOM.", "SEG.", "TER.", "QUA.", "QUI.", "SEX.", "SÁB."), legenda.toList())
        // Day 18 expects "", meaning the day is drawn but has no marker.
        assertEquals(listOf("aula", "atividade", "aula", ""), listOf(8, 11, 17, 18).map { marcas(tela, it) })

        tela.findViewById<CalendarView>(R.id.calendarView).scrollToMonth(YearMonth.now().plusMonths(1))
        // After the scroll, the next month's markers appear and day 4's disappear, which shows the
        // data is fetched per month.
        esperar { marcas(tela, 15) == "prazo" && marcas(tela, 4) == "" }
        assertEquals(tituloDe(YearMonth.now().plusMonths(1)), titulo.text.toString())

        abas.getTabAt(1)!!.select()
        esperar { marcas(tela, 20) == "atividade" && marcas(tela, 15) == "" }
        // The second tab switches the selected environment to the one with ambienteId 3.
        assertEquals(3L, MainActivity.ambienteSelecionado!!.ambienteId)

        // "Início" no menu lateral volta ao mês atual da primeira aba.
        tela.findViewById<NavigationView>(R.id.navigationViewMain).menu.performIdentifierAction(R.id.nav_home, 0)
        esperar { marcas(tela, 4) == "prazo" }
    }

    @Test
    fun cadaTipoAcendeSuaMarcaSoNosDiasDoMes() {
        val tela = entrar<MainActivity>("52998224725", "ana12345")
        esperar { marcas(tela, 4) == "prazo" }
        val fragment = tela.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as CalendarioFragment
        // Dias 1 a 7 com os tipos 1 a 7, e o dia 1 também com um prazo (5).
        fragment.calendarioViewModel.arrCalendario = (1..7).map { Calendario(it, GregorianCalendar(2026, 11, it).time, it.toLong(), "") } +
            Calendario(8, GregorianCalendar(2026, 11, 1).time, 5L, "")
        val binder = CalendarioDayBinder(fragment)
        // Inflating with a null parent gives a detached view, which is enough for create and bind.
        val celula = binder.create(LayoutInflater.from(tela).inflate(R.layout.calendario_dia, null))
        // The same cell is rebound for every day, so bind must clear markers left by the previous
        // day; days 6 and 8 expecting "" right after lit days check this.
        val marcasDe = { data: LocalDate, dono: DayOwner -> binder.bind(celula, CalendarDay(data, dono)); marcas(celula.view) }

        // GregorianCalendar months start at zero, so month 11 above is LocalDate month 12. By
        // type: 1 aula, 2 material, 3 aula, 4 material, 5 prazo, 6 nothing, 7 atividade; day 1
        // joins types 1 and 5, and day 8 has no entry.
        assertEquals(listOf("aula prazo", "material", "aula", "material", "prazo", "", "atividade", ""),
            (1..8).map { marcasDe(LocalDate.of(2026, 12, it), DayOwner.THIS_MONTH) })
        // A day owned by the previous month shows no markers.
        assertEquals("", marcasDe(LocalDate.of(2026, 11, 1), DayOwner.PREVIOUS_MONTH))
        // O dia 1 de outro mês, desenhado com as entradas de dezembro carregadas.
        assertEquals("", marcasDe(LocalDate.of(2027, 1, 1), DayOwner.THIS_MONTH))
    }

    /** The page of the month on screen. */
    private fun pagina(tela: MainActivity) =
        tela.findViewById<ViewGroup>(R.id.calendarView).children.firstOrNull { it.left == 0 } as ViewGroup?

    /** The markers shown on the given day of the month on screen ("" if none, null if not drawn yet). */
    private fun marcas(tela: MainActivity, dia: Int): String? = pagina(tela)?.children?.drop(1)
        ?.flatMap { (it as ViewGroup).children }
        ?.firstOrNull { it.findViewById<TextView>(R.id.calendarDayText).run { text.toString() == "$dia" && currentTextColor == Color.WHITE } }
        ?.let { marcas(it) }

    /**
     * Names of visible markers are joined in the map's order, so a day with class and deadline
     * markers reads "aula prazo".
     */
    private fun marcas(celula: View) = mapOf(R.id.aulas to "aula", R.id.material to "material",
        R.id.prazo_da_atividade to "prazo", R.id.atividade_publicada to "atividade")
        .filterKeys { celula.findViewById<View>(it).visibility == View.VISIBLE }.values.joinToString(" ")
}

/*
 * Binds each day cell of the calendar: its day number and, for days of the shown month, marker
 * views that become visible when an entry in the view model's arrCalendario falls on that date.
 * Days of other months get a dark text colour and have every marker hidden. Markers are reset to
 * GONE at the start of each bind, because a container can be reused and would otherwise keep
 * markers from an earlier date.
 */
package br.com.solvavo.damasiomobile.views

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.util.DayViewContainer

import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder

import java.util.Calendar

class CalendarioDayBinder(private val fragment: CalendarioFragment) : DayBinder<DayViewContainer> {
    override fun create(view: View) = DayViewContainer(view)
    override fun bind(container: DayViewContainer, day: CalendarDay) {
        container.textView.text = day.date.dayOfMonth.toString()

        if (day.owner == DayOwner.THIS_MONTH) {
            container.aulas.visibility = View.GONE
            container.material.visibility = View.GONE
            container.prazo_da_atividade.visibility = View.GONE
            container.atividade_publicada.visibility = View.GONE

            // A null arrCalendario leaves all four markers hidden, and several entries on one date
            // can make several markers visible.
            fragment.calendarioViewModel.arrCalendario?.forEach { cale ->
                val calendar = Calendar.getInstance()
                calendar.time = cale.data
                // Calendar.MONTH is zero-based, hence the + 1 below: a March entry gives 2, which
                // is then compared with a monthValue of 3.
                val dia = calendar.get(Calendar.DAY_OF_MONTH)
                // The day, month and year of cale.data must all match the cell's date.
                if (dia == day.day && calendar.get(Calendar.MONTH) + 1 == day.date.monthValue &&
                    calendar.get(Calendar.YEAR) == day.date.year) {
                    // Type codes map to markers as follows: 1 or 3 show aulas, 2 or 4 show
                    // material, 5 shows prazo_da_atividade and 7 shows atividade_publicada. Any
                    // other code, such as 6, shows nothing.
                    if (cale.tipoCalendario == 1L || cale.tipoCalendario == 3L) {
                        container.aulas.visibility = View.VISIBLE
                    }
                    if (cale.tipoCalendario == 2L || cale.tipoCalendario == 4L) {
                        container.material.visibility = View.VISIBLE
                    }
                    if (cale.tipoCalendario == 5L) {
                        container.prazo_da_atividade.visibility = View.VISIBLE
                    }
                    if (cale.tipoCalendario == 7L) {
                        container.atividade_publicada.visibility = View.VISIBLE
                    }
                }
            }

            container.textView.setTextColor(Color.WHITE)
        } else {
            container.textView.setTextColor(ContextCompat.getColor(fragment.context!!, R.color.preto_fundo))
            container.aulas.visibility = View.GONE
            container.material.visibility = View.GONE
            container.prazo_da_atividade.visibility = View.GONE
            container.atividade_publicada.visibility = View.GONE
        }
    }
}

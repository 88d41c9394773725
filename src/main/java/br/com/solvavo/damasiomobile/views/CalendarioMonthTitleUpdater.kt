/*
 * Runs when the shown month changes: it writes the month name and year to the title, stores the
 * month in the view model and asks the view model to load that month's calendar.
 */
package br.com.solvavo.damasiomobile.views

import android.widget.TextView

import com.kizitonwose.calendarview.model.CalendarMonth

import br.com.solvavo.damasiomobile.R

class CalendarioMonthTitleUpdater(private val fragment: CalendarioFragment): (CalendarMonth) -> Unit {
    override fun invoke(month: CalendarMonth) {
        fragment.requireView().findViewById<TextView>(R.id.exFiveMonthYearText).text =  "${fragment.monthTitleFormatter.format(month.yearMonth)} ${month.yearMonth.year}"
        fragment.calendarioViewModel.currentMonth = month.yearMonth
        fragment.calendarioViewModel.obterCalendario()
    }

}

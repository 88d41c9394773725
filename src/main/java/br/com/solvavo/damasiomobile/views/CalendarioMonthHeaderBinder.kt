/*
 * Fills a month header's legend row with short, upper-cased Brazilian Portuguese weekday names,
 * taking their order from the daysOfWeek array it is given.
 */
package br.com.solvavo.damasiomobile.views

import android.view.View
import android.widget.TextView

import androidx.core.view.children

import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder

import java.util.Locale

import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle

class CalendarioMonthHeaderBinder(
    val daysOfWeek : Array<DayOfWeek>
) : MonthHeaderFooterBinder<CalendarioFragment.MonthViewContainer> {

    override fun create(view: View) = CalendarioFragment.MonthViewContainer(view)

    override fun bind(container: CalendarioFragment.MonthViewContainer, month: CalendarMonth) {
        // Setup each header day text if we have not done that already.
        if (container.legendLayout.tag == null) {
            // The tag marks the legend as filled, so a reused header is not relabelled.
            container.legendLayout.tag = month.yearMonth
            // Child i takes daysOfWeek[i], so every child must be a TextView and the array must
            // hold an entry for each child.
            container.legendLayout.children.forEachIndexed { index, view ->
                (view as TextView).text = daysOfWeek[index].getDisplayName(TextStyle.SHORT,
                    Locale(
                        "pt",
                        "br"
                    )
                ).toUpperCase(Locale("pt","br"))

            }
            month.yearMonth
        }
    }
}

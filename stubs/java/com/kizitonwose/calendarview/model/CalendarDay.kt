// Stand-in for kizitonwose CalendarView's CalendarDay (com.kizitonwose.calendarview.model).
package com.kizitonwose.calendarview.model

import org.threeten.bp.LocalDate

data class CalendarDay(val date: LocalDate, val owner: DayOwner) {
    val day: Int
        get() = date.dayOfMonth
}

// Stand-in for kizitonwose CalendarView's CalendarMonth (com.kizitonwose.calendarview.model).
package com.kizitonwose.calendarview.model

import org.threeten.bp.YearMonth

data class CalendarMonth(val yearMonth: YearMonth)

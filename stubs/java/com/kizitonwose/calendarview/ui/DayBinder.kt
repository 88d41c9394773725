// Stand-in for kizitonwose CalendarView's DayBinder (com.kizitonwose.calendarview.ui).
package com.kizitonwose.calendarview.ui

import android.view.View

import com.kizitonwose.calendarview.model.CalendarDay

interface DayBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, day: CalendarDay)
}

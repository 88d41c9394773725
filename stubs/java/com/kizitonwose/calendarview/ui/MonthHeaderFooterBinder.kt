// Stand-in for kizitonwose CalendarView's MonthHeaderFooterBinder (com.kizitonwose.calendarview.ui).
package com.kizitonwose.calendarview.ui

import android.view.View

import com.kizitonwose.calendarview.model.CalendarMonth

interface MonthHeaderFooterBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, month: CalendarMonth)
}

// Stand-in for kizitonwose CalendarView's DayOwner (com.kizitonwose.calendarview.model): which month
// a cell's day belongs to.
package com.kizitonwose.calendarview.model

enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }

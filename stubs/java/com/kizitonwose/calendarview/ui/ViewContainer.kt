// Stand-in for kizitonwose CalendarView's ViewContainer (com.kizitonwose.calendarview.ui): holds
// the views of one day cell or month header.
package com.kizitonwose.calendarview.ui

import android.view.View

open class ViewContainer(val view: View)

// Stand-in for kizitonwose CalendarView (com.kizitonwose.calendarview): a horizontal pager of
// months, each a header above 6 weeks of 7 day cells, filled by the binders.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer

import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

class CalendarView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    var dayViewResource = 0
    var monthHeaderResource = 0
    var dayBinder: DayBinder<*>? = null
    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null

    /**
     * Paging here is always horizontal, one month per page, whereas the library scrolls vertically
     * and continuously unless its orientation and scroll mode are set.
     */
    private val pager = LinearLayoutManager(context, HORIZONTAL, false)
    private var startMonth = YearMonth.now()
    private var monthCount = 0
    private var firstDayOfWeek = DayOfWeek.MONDAY
    private var visibleMonth: YearMonth? = null

    init {
        layoutManager = pager
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val position = pager.findFirstCompletelyVisibleItemPosition()
                if (newState == SCROLL_STATE_IDLE && position != NO_POSITION) {
                    monthChanged(startMonth.plusMonths(position.toLong()))
                }
            }
        })
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        this.startMonth = startMonth
        this.firstDayOfWeek = firstDayOfWeek
        monthCount = startMonth.until(endMonth, ChronoUnit.MONTHS).toInt() + 1
        visibleMonth = null
        adapter = MonthAdapter()
    }

    fun scrollToMonth(month: YearMonth) {
        val position = startMonth.until(month, ChronoUnit.MONTHS).toInt()
        if (position !in 0 until monthCount) return
        pager.scrollToPositionWithOffset(position, 0)
        monthChanged(month)
    }

    fun notifyCalendarChanged() {
        adapter?.notifyDataSetChanged()
    }

    private fun monthChanged(month: YearMonth) {
        if (month == visibleMonth) return
        visibleMonth = month
        monthScrollListener?.invoke(CalendarMonth(month))
    }

    // The containers are kept in the holder: the views' tags stay free for the binders.
    private class MonthHolder(page: View, val header: ViewContainer?, val cells: List<ViewContainer>) : ViewHolder(page)

    private inner class MonthAdapter : Adapter<MonthHolder>() {
        override fun getItemCount() = monthCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val inflater = LayoutInflater.from(context)
            val page = LinearLayout(context)
            page.orientation = LinearLayout.VERTICAL
            page.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            val header = if (monthHeaderResource == 0) null
            else monthHeaderBinder?.create(inflater.inflate(monthHeaderResource, page, false).also { page.addView(it) })
            val cells = ArrayList<ViewContainer>()
            // Every month gets six rows in this stub, whereas by default the library ends the grid
            // with the row that holds the month's last day.
            repeat(6) {
                val row = LinearLayout(context)
                repeat(7) {
                    val cell = inflater.inflate(dayViewResource, row, false)
                    (cell.layoutParams as LinearLayout.LayoutParams).apply { width = 0; weight = 1f }
                    row.addView(cell)
                    cells.add(dayBinder!!.create(cell))
                }
                page.addView(row, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            }
            return MonthHolder(page, header, cells)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            val month = startMonth.plusMonths(position.toLong())
            val headerBinder = monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>?
            if (headerBinder != null && holder.header != null) {
                headerBinder.bind(holder.header, CalendarMonth(month))
            }
            val binder = dayBinder as DayBinder<ViewContainer>? ?: return
            // The grid starts on firstDayOfWeek on or before the 1st of the month.
            val first = month.atDay(1)
            var date = first.minusDays(((first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7).toLong())
            for (cell in holder.cells) {
                val owner = when (YearMonth.from(date).compareTo(month).coerceIn(-1, 1)) {
                    -1 -> DayOwner.PREVIOUS_MONTH
                    0 -> DayOwner.THIS_MONTH
                    else -> DayOwner.NEXT_MONTH
                }
                binder.bind(cell, CalendarDay(date, owner))
                date = date.plusDays(1)
            }
        }
    }
}

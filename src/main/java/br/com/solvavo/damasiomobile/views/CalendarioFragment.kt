/*
 * Month calendar of a user's ambientes, with one tab per ambiente. The fragment makes its own
 * CalendarioViewModel and subscribes on the main thread to three of its streams: the ambientes
 * list goes to CalendarioAmbientesUpdater, errors become toasts, and calendar changes redraw the
 * CalendarView. Next it sets up the view's layouts, binders and scroll listener, limits it to 12
 * months on each side of the view model's current month, and only then asks for the ambientes.
 * Every subscription goes into one CompositeDisposable, which onDestroyView clears.
 */
package br.com.solvavo.damasiomobile.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.viewModels.CalendarioViewModel

import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.ui.ViewContainer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

import java.util.Locale

import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.DateTimeFormatter

/**
 * MainActivity's first screen: one tab per ambiente above a month grid whose days show the
 * ambiente's calendar entries. Moving to another month reloads that month's entries.
 */
class CalendarioFragment : Fragment() {

    /**
     * Built once per fragment instance, so it and its loaded data outlive a destroyed and
     * recreated view.
     */
    val calendarioViewModel = CalendarioViewModel()
    /**
     * Full month name in Brazilian Portuguese, because the pattern is "MMMM" with the pt-BR
     * locale.
     */
    val monthTitleFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MMMM", Locale("pt", "BR"))
    /**
     * Cleared rather than disposed in onDestroyView, so a recreated view can add its subscriptions
     * to it again.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Looks up legendLayout once, when the header container is built.
     */
    class MonthViewContainer(view: View) : ViewContainer(view) {
        val legendLayout: LinearLayout = view.findViewById(R.id.legendLayout)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_calendario, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseLogHelper.registerScreen("Calendario", requireContext())

        compositeDisposable += calendarioViewModel.ambientesObserver.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = CalendarioAmbientesUpdater(this))

        compositeDisposable += calendarioViewModel.error.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { Toast.makeText(context, it.localizedMessage, Toast.LENGTH_LONG).show() })

        val calendarView = view.findViewById<CalendarView>(R.id.calendarView)
        // Only onNext does anything, and it just redraws. The empty error consumer keeps a stream
        // error from counting as unhandled, and that error ends this subscription without a
        // message.
        compositeDisposable += calendarioViewModel.calendarioObserver.observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { calendarView.notifyCalendarChanged() }, Consumer { }, CalendarioNoOpAction)

        // Weeks start on Sunday, as the legend reads.
        val daysOfWeek = arrayOf(DayOfWeek.SUNDAY) + DayOfWeek.values().copyOfRange(0, 6)
        calendarView.dayViewResource = R.layout.calendario_dia
        calendarView.monthHeaderResource = R.layout.calendario_cabecalho
        calendarView.dayBinder = CalendarioDayBinder(this)
        // The headers get the same Sunday-first order that setup uses below, so the legend lines
        // up with the grid columns.
        calendarView.monthHeaderBinder = CalendarioMonthHeaderBinder(daysOfWeek)
        calendarView.monthScrollListener = CalendarioMonthTitleUpdater(this)

        val mesAtual = calendarioViewModel.currentMonth
        // With currentMonth at month M, the grid runs from M−12 to M+12, which is 25 months. Weeks
        // start on daysOfWeek.first(), which is Sunday.
        calendarView.setup(mesAtual.minusMonths(12), mesAtual.plusMonths(12), daysOfWeek.first())
        // Opens on the current month instead of the first month of the range.
        calendarView.scrollToMonth(mesAtual)

        // Called last, after all subscriptions are in place.
        calendarioViewModel.obterAmbientes()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
    }
}

/*
 * Passes a selected tab's index to the view model and signals MainActivity's observable.
 * Reselecting or unselecting a tab does nothing.
 */
package br.com.solvavo.damasiomobile.views

import com.google.android.material.tabs.TabLayout

class CalendarioTabSelectedListener(private val updater: CalendarioAmbientesUpdater):
    TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        updater.fragment.calendarioViewModel.selecionarAmbiente(tab.position)
        MainActivity.ambienteSelecionadoObservable.onNext(true)
    }
}

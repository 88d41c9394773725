/*
 * Rebuilds the environment tab strip from a list of Ambientes, one tab per item labelled with its
 * nome. It then wires tab selection to the view model and selects the first tab, so the view model
 * and MainActivity's observable learn of a choice at once.
 */
package br.com.solvavo.damasiomobile.views

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.models.Ambientes
import br.com.solvavo.damasiomobile.util.TabLayoutAmbientes

class CalendarioAmbientesUpdater(val fragment: CalendarioFragment): (List<Ambientes>) -> Unit {

    override fun invoke(it: List<Ambientes>) {

        if(fragment.requireView().findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos) == null){
            return
        }
        fragment.requireView().findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos).removeAllTabs()
        for (i in 0 until it.size) {
            fragment.requireView().findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos).addTab(
                fragment.requireView().findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos).newTab().setText(
                    it[i].nome))
        }
        // Clearing first keeps repeated updates from stacking listeners, so one selection is
        // handled once.
        fragment.requireView().findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos).clearOnTabSelectedListeners()
        fragment.requireView().findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos)
            .addOnTabSelectedListener(CalendarioTabSelectedListener(this))
        // An empty list leaves no tab selected and sends nothing to the view model.
        if(it.isNotEmpty()) {
            val tabAt =  fragment.requireView().findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos).getTabAt(0)
            tabAt!!.select()
            fragment.calendarioViewModel.selecionarAmbiente(tabAt.position)
            MainActivity.ambienteSelecionadoObservable.onNext(true)
        }

    }
}

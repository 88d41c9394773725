/*
 * Rebuilds HomeFragment's environment tabs each time it is invoked with a list of Ambientes. It
 * adds one tab per entry, labelled with its nome and in list order, so a tab's position equals the
 * entry's index. It then installs a fresh TabSelectedListener. For a non-empty list it also
 * selects the first tab, reports index 0 to escolherCursoViewModel, shows the course area and
 * hides the disciplines area.
 */
package br.com.solvavo.damasiomobile.views

import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.models.Ambientes
import br.com.solvavo.damasiomobile.util.TabLayoutAmbientes

import com.google.android.material.tabs.TabLayout

internal class HomeAmbientesUpdater(private val fragment: HomeFragment) : Function1<List<Ambientes>, Unit> {
    override fun invoke(ambientes: List<Ambientes>) {
        fragment.requireView().findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos).removeAllTabs()

        for (ambiente in ambientes) {
            fragment.requireView().findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos).addTab(
                    fragment.requireView().findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos)
                            .newTab()
                            .setText(ambiente.nome)
            )
        }

        // Clearing before adding stops repeated invocations from stacking listeners that would
        // each call selecionarAmbiente.
        fragment.requireView().findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos).clearOnTabSelectedListeners()
        fragment.requireView().findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos).addOnTabSelectedListener(TabSelectedListener())

        if (ambientes.isNotEmpty()) {
            val tab = fragment.requireView()
                    .findViewById<TabLayoutAmbientes>(R.id.tabAmbienteCursos)
                    .getTabAt(0)
            // getTabAt(0) cannot be null here, because a tab was added for each entry of a
            // non-empty list.
            tab!!.select()
            // Reported directly because, if the first tab is already selected, select() only
            // reaches onTabReselected, which does nothing.
            fragment.escolherCursoViewModel.selecionarAmbiente(tab.position)

            fragment.requireView().findViewById<LinearLayout>(R.id.lnlCurso).visibility = View.VISIBLE
            fragment.requireView().findViewById<LinearLayout>(R.id.lnlDisciplinas).visibility = View.GONE
        }
    }

    inner class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        /**
         * Fires when the user picks another environment. It resets the area below to the
         * active-courses view and hides the discipline picker and the course error layout.
         */
        override fun onTabSelected(tab: TabLayout.Tab) {
            fragment.escolherCursoViewModel.selecionarAmbiente(tab.position)

            fragment.requireView().findViewById<LinearLayout>(R.id.lnlDisciplinas).visibility = View.GONE
            fragment.requireView().findViewById<Spinner>(R.id.spinnerDisciplinas).visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.lnlCursosAtivos).visibility = View.VISIBLE
            fragment.requireView().findViewById<LinearLayout>(R.id.lnlErroCursos).visibility = View.GONE
        }
    }
}

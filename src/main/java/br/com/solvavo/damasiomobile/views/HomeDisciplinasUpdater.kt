/*
 * When invoked, fills spinnerDisciplinas with the discipline names from escolherCursoViewModel and
 * shows the spinner and its container, or hides both when there are no disciplines. The first
 * discipline is preselected, and a listener sends each chosen position to selecionarDisciplina,
 * matching the order of nomesDisciplinas.
 */
package br.com.solvavo.damasiomobile.views

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner

import br.com.solvavo.damasiomobile.R

internal class HomeDisciplinasUpdater(private val fragment: HomeFragment) : Function1<Boolean, Unit> {
    override fun invoke(sucesso: Boolean) {
        if (fragment.escolherCursoViewModel.getDisciplinasCount() > 0) {
            val adapterDisciplinas = ArrayAdapter<String>(
                    fragment.context!!,
                    R.layout.spinner_cursos_item,
                    fragment.escolherCursoViewModel.nomesDisciplinas()
            )

            adapterDisciplinas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            fragment.view?.findViewById<Spinner>(R.id.spinnerDisciplinas)?.adapter = adapterDisciplinas

            fragment.requireView().findViewById<LinearLayout>(R.id.lnlDisciplinas).visibility = View.VISIBLE
            fragment.requireView().findViewById<Spinner>(R.id.spinnerDisciplinas).visibility = View.VISIBLE

            fragment.requireView().findViewById<Spinner>(R.id.spinnerDisciplinas).setSelection(0)
            fragment.requireView().findViewById<Spinner>(R.id.spinnerDisciplinas).onItemSelectedListener = ItemSelectedListener()
        } else {
            // With no disciplines, the old adapter stays on the spinner, but both views are hidden
            // so it cannot be used.
            fragment.requireView().findViewById<LinearLayout>(R.id.lnlDisciplinas).visibility = View.GONE
            fragment.requireView().findViewById<Spinner>(R.id.spinnerDisciplinas).visibility = View.GONE
        }
    }

    inner class ItemSelectedListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // position indexes the list that nomesDisciplinas returned when the adapter was built.
            fragment.escolherCursoViewModel.selecionarDisciplina(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }
}

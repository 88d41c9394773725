/*
 * When invoked, fills spinnerCurso with the course names from escolherCursoViewModel, preselects
 * the first one, and installs a listener that sends each chosen position to selecionarCurso;
 * positions follow the order of nomesCursos. With no courses, the spinner keeps its previous
 * adapter and listener.
 */
package br.com.solvavo.damasiomobile.views

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import br.com.solvavo.damasiomobile.R

internal class HomeCursosUpdater(private val fragment: HomeFragment) : Function1<Boolean, Unit> {
    override fun invoke(sucesso: Boolean) {
        if (fragment.escolherCursoViewModel.getCursosCount() > 0) {
            val adapterCursos = ArrayAdapter<String>(
                    fragment.context!!,
                    R.layout.spinner_cursos_item,
                    fragment.escolherCursoViewModel.nomesCursos()
            )

            adapterCursos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            fragment.view?.findViewById<Spinner>(R.id.spinnerCurso)?.adapter = adapterCursos

            fragment.requireView().findViewById<Spinner>(R.id.spinnerCurso).setSelection(0)
            fragment.requireView().findViewById<Spinner>(R.id.spinnerCurso).onItemSelectedListener = ItemSelectedListener()
        }
    }

    inner class ItemSelectedListener : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            fragment.escolherCursoViewModel.selecionarCurso(position)
        }
    }
}

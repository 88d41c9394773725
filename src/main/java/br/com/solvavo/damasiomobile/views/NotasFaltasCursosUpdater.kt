/*
 * Refills the course spinner from notasFaltasViewModel each time it is invoked as a Boolean
 * callback, and the flag itself is ignored. With at least one course, it builds an adapter from
 * nomesCursos, selects the first entry, refreshes adapterNotasFaltas and forwards each selection
 * to selecionarCurso. With zero courses it changes nothing. The fragment must be attached and have
 * a view, because context!! and requireView throw otherwise.
 */
package br.com.solvavo.damasiomobile.views

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import br.com.solvavo.damasiomobile.R

internal class NotasFaltasCursosUpdater(private val fragment: NotasFaltasFragment): Function1<Boolean, Unit>{
    override fun invoke(changed: Boolean) {
        if (this.fragment.notasFaltasViewModel.getCursosCount() > 0) {

            val dataAdapter = ArrayAdapter<String>(
                this.fragment.context!!,
                R.layout.spinner_cursos_item,
                this.fragment.notasFaltasViewModel.nomesCursos()
            )

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            this.fragment.requireView().findViewById<Spinner>(R.id.spinnerCursoNota).adapter = dataAdapter
            this.fragment.requireView().findViewById<Spinner>(R.id.spinnerCursoNota).setSelection(0)
            this.fragment.adapterNotasFaltas.notifyDataSetChanged()


            // Assigning the listener replaces any earlier one, so repeated invocations leave only
            // one active listener.
            this.fragment.requireView().findViewById<Spinner>(R.id.spinnerCursoNota).onItemSelectedListener = (object :
                AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The spinner position is used directly as the course index, which relies on
                    // nomesCursos keeping the view model's order.
                    this@NotasFaltasCursosUpdater.fragment.notasFaltasViewModel.selecionarCurso(position)
                }
            })
        }
    }
}

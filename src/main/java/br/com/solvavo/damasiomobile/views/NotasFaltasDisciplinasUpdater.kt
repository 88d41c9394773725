/*
 * Shows or hides the discipline selector and the notes list, depending on whether the view model
 * holds any disciplines; like the course updater, it ignores the Boolean flag. With disciplines,
 * it fills the spinner from nomesDisciplinas, makes the selector row and RecyclerView visible,
 * selects the first entry and forwards each choice to selecionarDisciplina. With zero disciplines,
 * both views are set to GONE. The fragment needs a context and a view, or the calls throw.
 */
package br.com.solvavo.damasiomobile.views

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import br.com.solvavo.damasiomobile.R

internal class NotasFaltasDisciplinasUpdater(private val fragment: NotasFaltasFragment):Function1<Boolean, Unit>{
    override fun invoke(changed: Boolean) {
        if (this.fragment.notasFaltasViewModel.getDisciplinasCount() > 0) {
            val dataAdapter = this.fragment.context?.let {
                ArrayAdapter<String>(
                    it,
                    R.layout.spinner_cursos_item,
                    this.fragment.notasFaltasViewModel.nomesDisciplinas()
                )
            }


            // When the fragment is detached, context?.let yields null and this !! throws.
            dataAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            this.fragment.requireView().findViewById<Spinner>(R.id.spinnerDisciplinasNotas).adapter = dataAdapter
            this.fragment.requireView().findViewById<LinearLayout>(R.id.lnlDisciplinasNotas).visibility = View.VISIBLE
            this.fragment.requireView().findViewById<RecyclerView>(R.id.rcvNotasFaltas).visibility = View.VISIBLE
            // The first discipline is selected by default. The listener below is reassigned on
            // every call, so only the newest one remains.
            this.fragment.requireView().findViewById<Spinner>(R.id.spinnerDisciplinasNotas).setSelection(0)

            this.fragment.requireView().findViewById<Spinner>(R.id.spinnerDisciplinasNotas).onItemSelectedListener =
                (object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }

                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        this@NotasFaltasDisciplinasUpdater.fragment.notasFaltasViewModel.selecionarDisciplina(
                            position
                        )

                    }
                })
        }else{
            // With no disciplines, the list is hidden together with the selector rather than left
            // showing an empty list.
            this.fragment.requireView().findViewById<LinearLayout>(R.id.lnlDisciplinasNotas).visibility = View.GONE
            this.fragment.requireView().findViewById<RecyclerView>(R.id.rcvNotasFaltas).visibility = View.GONE
        }
    }
}

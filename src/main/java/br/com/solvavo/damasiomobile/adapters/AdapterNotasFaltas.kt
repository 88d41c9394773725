/*
 * Shows one lst_notasfaltas row per entry of the view model's arrNotasFaltasSelecionado, with the
 * count taken from getNotasFaltasCount. Each bind fills the grade and absence fields, ticks the
 * online-activity box and then works out a status badge. The badge is first reset to an empty,
 * hidden label. It is then replaced by approval, failure or exemption text only when the entry has
 * an evaluation order above zero.
 */
package br.com.solvavo.damasiomobile.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.viewModels.NotasFaltasViewModel

class AdapterNotasFaltas(private val viewModel: NotasFaltasViewModel) :
    RecyclerView.Adapter<AdapterNotasFaltas.ViewHolder>() {

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindView(viewModel: NotasFaltasViewModel, position: Int) {

            itemView.findViewById<TextView>(R.id.NomeDisciplina).text = viewModel.arrNotasFaltasSelecionado?.get(position)?.disciplina
            // A null list or a null grade turns into the text "null", because Kotlin's toString on
            // a nullable value gives that string.
            itemView.findViewById<TextView>(R.id.NotaRegular).text = viewModel.arrNotasFaltasSelecionado?.get(position)?.regular.toString()
            itemView.findViewById<TextView>(R.id.NotaSub).text = viewModel.arrNotasFaltasSelecionado?.get(position)?.sub.toString()
            itemView.findViewById<TextView>(R.id.NotaEspecial).text = viewModel.arrNotasFaltasSelecionado?.get(position)?.especial.toString()
            itemView.findViewById<TextView>(R.id.NotaAval).text = viewModel.arrNotasFaltasSelecionado?.get(position)?.aval.toString()
            itemView.findViewById<TextView>(R.id.NotaFinal).text = viewModel.arrNotasFaltasSelecionado?.get(position)?.final.toString()

            // Absences are shown as whole numbers through toInt. The FaltaSub field shows
            // porcentFaltas, not a count.
            itemView.findViewById<TextView>(R.id.FaltaRegular).text = viewModel.arrNotasFaltasSelecionado?.get(position)?.qtdeFaltas?.toInt().toString()
            itemView.findViewById<TextView>(R.id.FaltaSub).text = viewModel.arrNotasFaltasSelecionado?.get(position)?.porcentFaltas?.toInt().toString()
            // The !! throws a NullPointerException when the list, the entry or its atividade flag
            // is null, so the data must always hold these.
            itemView.findViewById<CheckBox>(R.id.OnlineAtividade).isChecked =  viewModel.arrNotasFaltasSelecionado?.get(position)?.atividade!!

            // Text, background and text colour are all reset to one shade, which hides the badge.
            // This is needed because a recycled row would otherwise keep the status of the entry
            // it showed before.
            itemView.findViewById<TextView>(R.id.NotaStatus).text = ""
            itemView.findViewById<TextView>(R.id.NotaStatus).setBackgroundColor(ContextCompat.getColor(viewModel.context, R.color.preto_fundo))
            itemView.findViewById<TextView>(R.id.NotaStatus).setTextColor(ContextCompat.getColor(viewModel.context, R.color.preto_fundo))

            // A missing evaluation or a null ordemAvaliacao throws here because of the !!. Entries
            // with an order of 0 or less keep the hidden badge.
            if(viewModel.arrNotasFaltasSelecionado?.get(position)?.avaliacaoDisciplina?.ordemAvaliacao!! > 0L){

                if (viewModel.arrNotasFaltasSelecionado?.get(position)?.status != null){
                    // Only the exact string "Aprovado" gets the green badge. Any other non-null
                    // status, such as "Em curso", is shown as "Reprovado".
                    if(viewModel.arrNotasFaltasSelecionado?.get(position)?.status.toString() == "Aprovado"){
                        itemView.findViewById<TextView>(R.id.NotaStatus).text = viewModel.arrNotasFaltasSelecionado?.get(position)?.status.toString()
                        itemView.findViewById<TextView>(R.id.NotaStatus).setBackgroundColor(ContextCompat.getColor(viewModel.context, R.color.verde_assistida))
                        itemView.findViewById<TextView>(R.id.NotaStatus).setTextColor(ContextCompat.getColor(viewModel.context, R.color.white))
                    }else{
                        itemView.findViewById<TextView>(R.id.NotaStatus).text = "Reprovado"
                        itemView.findViewById<TextView>(R.id.NotaStatus).setBackgroundColor(ContextCompat.getColor(viewModel.context, R.color.reprovado))
                        itemView.findViewById<TextView>(R.id.NotaStatus).setTextColor(ContextCompat.getColor(viewModel.context, R.color.white))
                    }
                }

                // This check runs after the status check and overwrites it. For example, an entry
                // marked "Aprovado" and dispensado ends up showing "Dispensado" in black on white.
                // A null dispensado throws.
                if(viewModel.arrNotasFaltasSelecionado?.get(position)?.dispensado!!){
                    itemView.findViewById<TextView>(R.id.NotaStatus).text =  "Dispensado"
                    itemView.findViewById<TextView>(R.id.NotaStatus).setBackgroundColor(ContextCompat.getColor(viewModel.context, R.color.white))
                    itemView.findViewById<TextView>(R.id.NotaStatus).setTextColor(ContextCompat.getColor(viewModel.context, R.color.preto))
                }

            }

        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(viewModel, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.lst_notasfaltas, parent, false))
    }

    override fun getItemCount() = viewModel.getNotasFaltasCount()
}

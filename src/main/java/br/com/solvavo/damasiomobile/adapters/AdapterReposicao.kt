/*
 * Lists replacement lessons in a RecyclerView, with AulasReposicaoViewModel as the only data
 * source: the item count, each row's label and the click handling all go through it by position.
 * Rows are inflated from lst_video and filled in bindView, which runs on every bind, so a recycled
 * row gets fresh text and a new listener.
 */
package br.com.solvavo.damasiomobile.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.viewModels.AulasReposicaoViewModel

class AdapterReposicao(
    private val viewModel: AulasReposicaoViewModel
) : RecyclerView.Adapter<AdapterReposicao.ViewHolder>(){

    /**
     * The count is read from the view model each time RecyclerView asks, so it must cover every
     * position that nomesAulasReposicao and aulaReposicaoSelecionada are later called with.
     */
    override fun getItemCount(): Int = viewModel.getAulasReposicaoCount()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(viewModel, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterReposicao.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lst_video, parent, false)
        return AdapterReposicao.ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(viewModel: AulasReposicaoViewModel, position: Int) {
            val nomeCompleto = itemView.findViewById<TextView>(R.id.textVideo)
            val image = itemView.findViewById<ImageView>(R.id.imageVideo)

            // Every row's icon is tinted with the same fixed color, whatever the lesson.
            DrawableCompat.setTint(
                DrawableCompat.wrap(image.drawable),
                Color.parseColor("#AAA084")
            )

            nomeCompleto.text = viewModel.nomesAulasReposicao(position)

            itemView.findViewById<LinearLayout>(R.id.actionVideo).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    viewModel.aulaReposicaoSelecionada(position)
                }
            })
        }
    }
}

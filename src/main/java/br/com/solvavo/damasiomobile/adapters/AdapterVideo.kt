/*
 * Lists the lessons of a course in a RecyclerView backed by EscolherCursoViewModel, which supplies
 * the count and, for each position, a name, an icon color and the selection action.
 * onCreateViewHolder inflates lst_video and bindView fills the row, so the tint, the text and the
 * click listener are all set again whenever a view is rebound.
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
import br.com.solvavo.damasiomobile.viewModels.EscolherCursoViewModel

class AdapterVideo(
    private val viewModel: EscolherCursoViewModel
) : RecyclerView.Adapter<AdapterVideo.ViewHolder>() {

    /**
     * Positions from 0 up to this count minus one are the ones passed to retornarCorAula,
     * nomesAulas and aulaSelecionada.
     */
    override fun getItemCount(): Int = viewModel.getAulasCount()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(viewModel, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lst_video, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(viewModel: EscolherCursoViewModel, position: Int) {
            val nomeCompleto = itemView.findViewById<TextView>(R.id.textVideo)
            val image = itemView.findViewById<ImageView>(R.id.imageVideo)

            // retornarCorAula must return a string Color.parseColor accepts, such as "#RRGGBB" or
            // "#AARRGGBB". Anything else throws IllegalArgumentException and fails the bind. The
            // drawable is mutated first so the tint stays on this row's icon.
            DrawableCompat.setTint(
                DrawableCompat.wrap(image.drawable).mutate(),
                Color.parseColor(viewModel.retornarCorAula(position))
            )

            nomeCompleto.text = viewModel.nomesAulas(position)

            // The listener captures the position as it was at bind time, so a tap reports that
            // index to aulaSelecionada; setting it replaces the listener left by an earlier
            // binding of a recycled view.
            itemView.findViewById<LinearLayout>(R.id.actionVideo).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    viewModel.aulaSelecionada(position)
                }
            })
        }
    }
}

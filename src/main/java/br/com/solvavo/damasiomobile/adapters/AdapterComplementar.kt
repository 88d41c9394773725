/*
 * Shows a list of complementary classes, one lst_video row per item, with the count and each row's
 * title read from the view model by position. A tap on a row's action area passes that row's
 * position back to the view model through aulaComplementarSelecionada.
 */
package br.com.solvavo.damasiomobile.adapters

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.viewModels.AulasComplementaresViewModel

class AdapterComplementar(private val viewModel: AulasComplementaresViewModel) :
    RecyclerView.Adapter<AdapterComplementar.ViewHolder>() {

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindView(viewModel: AulasComplementaresViewModel, position: Int) {
            val textVideo = itemView.findViewById<TextView>(R.id.textVideo)
            val imageVideo = itemView.findViewById<ImageView>(R.id.imageVideo)
            // The icon's current drawable is wrapped and tinted on every bind, so each row's icon
            // uses the same fixed colour whatever state the row had before.
            val wrap : Drawable = DrawableCompat.wrap(imageVideo.drawable)
            DrawableCompat.setTint(wrap, Color.parseColor("#AAA084"))
            textVideo.text = viewModel.nomesAulasComplementares(position)
            itemView.findViewById<LinearLayout>(R.id.actionVideo).setOnClickListener(null)
            // The listener captures the position given at bind time. Binding the row again
            // replaces this listener with one for the new position.
            itemView.findViewById<LinearLayout>(R.id.actionVideo).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    viewModel.aulaComplementarSelecionada(position)
                }
            })
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(viewModel, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.lst_video, parent, false))
    }

    /**
     * The row count comes from the view model, so the list only changes length when that count
     * changes and the adapter is rebound.
     */
    override fun getItemCount() = viewModel.getAulasComplementaresCount()
}

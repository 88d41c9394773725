/*
 * Shows downloaded lessons from DownloadViewModel in a RecyclerView, one lst_video_offline row per
 * media entry. Each bind reads the entry at its position to fill the lesson, teacher and date
 * labels, tints the icon with a fixed color and hooks the row's action area to aulaSelecionada
 * with that same position.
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
import br.com.solvavo.damasiomobile.viewModels.DownloadViewModel
import br.com.solvavo.damasiomobile.views.DownloadActivity

class AdapterVideoDownload(
    private val viewModel: DownloadViewModel,
    private val context: DownloadActivity
) : RecyclerView.Adapter<AdapterVideoDownload.ViewHolder>() {

    override fun getItemCount(): Int = viewModel.getMediaCount()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(viewModel, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.lst_video_offline, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(viewModel: DownloadViewModel, position: Int) {
            val image = itemView.findViewById<ImageView>(R.id.imageVideo)

            DrawableCompat.setTint(
                DrawableCompat.wrap(image.drawable),
                Color.parseColor("#AAA084")
            )

            // getMedia is called once per label and may return null; the safe call then yields
            // null, which the string template prints as the text null, for example "Aula: null".
            itemView.findViewById<TextView>(R.id.textAula).text =
                "Aula: ${viewModel.getMedia(position)?.temaAula}"
            itemView.findViewById<TextView>(R.id.textProf).text =
                "Professor: ${viewModel.getMedia(position)?.professor}"
            itemView.findViewById<TextView>(R.id.textData).text =
                "Data: ${viewModel.getMedia(position)?.dataAula}"

            // A new listener replaces any set by an earlier bind of this recycled view, so a tap
            // reports the position from the latest bind.
            itemView.findViewById<LinearLayout>(R.id.actionVideoOffline)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        viewModel.aulaSelecionada(position)
                    }
                })

        }
    }

}

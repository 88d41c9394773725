/*
 * Lists notification types, one lst_notificacao row each, with the row count and labels taken from
 * the view model. Each switch shows whether its notification is active. Required notifications are
 * forced on, locked and dimmed, and get no listener. Optional ones report every toggle back
 * through switchNotificationActive together with the row position.
 */
package br.com.solvavo.damasiomobile.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.viewModels.NotificacaoViewModel

import com.suke.widget.SwitchButton

class AdapterNotificacao(private val viewModel: NotificacaoViewModel, private val context: Context) :
    RecyclerView.Adapter<AdapterNotificacao.ViewHolder>() {

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindView(viewModel: NotificacaoViewModel, position: Int) {
            val lblNotificacao : TextView = itemView.findViewById(R.id.lblNotificacao)
            val switchNotificacao : SwitchButton = itemView.findViewById(R.id.switchNotificacao)
            lblNotificacao.text = viewModel.descricaoNotificacao(position)
            // A recycled row still holds the listener of the position it showed before; it is
            // dropped so the state set below is not forwarded to that position.
            switchNotificacao.setOnCheckedChangeListener(null)
            // A required row keeps no change listener, so its forced checked state is never
            // reported to the view model.
            if (viewModel.requiredNotification(position)) {
                switchNotificacao.isChecked = true
                switchNotificacao.isEnabled = false
                switchNotificacao.isClickable = false
                switchNotificacao.alpha = 0.5f
            } else {
                // Enabled state, clickability and opacity are all restored here because the
                // recycled row may last have shown a required, locked notification.
                switchNotificacao.isEnabled = true
                switchNotificacao.isClickable = true
                switchNotificacao.alpha = 1f
                // The checked state is set before the listener is attached, so showing the stored
                // value is not reported back as a user toggle.
                switchNotificacao.isChecked = viewModel.activeNotification(position)
                switchNotificacao.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                        viewModel.switchNotificationActive(position, isChecked)
                    }
                })
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(viewModel, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The inflater uses the context passed to the adapter rather than the parent view's
        // context.
        val inflater: LayoutInflater = LayoutInflater.from(context)
        return ViewHolder(inflater.inflate(R.layout.lst_notificacao, parent, false))
    }

    override fun getItemCount() = viewModel.getItemCount()
}

/*
 * Holds the views of one calendar day cell, looked up once when the container is built, so a day
 * binder can reuse them instead of calling findViewById on every bind.
 */
package br.com.solvavo.damasiomobile.util

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import br.com.solvavo.damasiomobile.R

import com.kizitonwose.calendarview.ui.ViewContainer

class DayViewContainer(view: View) : ViewContainer(view) {
    val textView = view.findViewById<TextView>(R.id.calendarDayText)
    val aulas = view.findViewById<ImageView>(R.id.aulas)
    val material = view.findViewById<ImageView>(R.id.material)
    val prazo_da_atividade = view.findViewById<ImageView>(R.id.prazo_da_atividade)
    val atividade_publicada = view.findViewById<ImageView>(R.id.atividade_publicada)
}

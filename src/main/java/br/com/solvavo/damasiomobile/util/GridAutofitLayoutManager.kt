package br.com.solvavo.damasiomobile.util

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid whose span count is the number of columnWidth columns that fit the list, at least one.
 */
class GridAutofitLayoutManager(
    context: Context,
    private val columnWidth: Int,
    orientation: Int,
    reverseLayout: Boolean
) : GridLayoutManager(context, 1, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val espaco = if (orientation == RecyclerView.VERTICAL) {
            width - paddingLeft - paddingRight
        } else {
            height - paddingTop - paddingBottom
        }
        if (espaco > 0 && columnWidth > 0) {
            spanCount = maxOf(1, espaco / columnWidth)
        }
        super.onLayoutChildren(recycler, state)
    }
}

/*
 * A TabLayout that chooses its own tab mode after each measure: fixed when the tab views fit the
 * width, scrollable otherwise.
 */
package br.com.solvavo.damasiomobile.util

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import com.google.android.material.tabs.TabLayout

class TabLayoutAmbientes: TabLayout {
    /**
     * Each constructor force-unwraps the context, so a null context throws NullPointerException.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (tabCount == 0) return

        try {
            // The first child is taken as the strip holding one view per tab, whose measured
            // widths are summed.
            val slidingTabStrip = getChildAt(0) as ViewGroup
            var totalWidth = 0
            for (i in 0 until slidingTabStrip.childCount) {
                totalWidth += slidingTabStrip.getChildAt(i).measuredWidth
            }

            // width comes from the previous layout pass, so on the first measure it is 0 and
            // scrollable is chosen until a later pass.
            tabMode = if (totalWidth <= width) {
                //Todas as abas cabem na largura: modo fixo
                TabLayout.MODE_FIXED
            } else {
                //Trabalha na forma scrollable com todas as abas
                TabLayout.MODE_SCROLLABLE
            }
        } catch (e: Exception) {
            // Any failure, such as a cast error, is printed and leaves the current mode unchanged.
            e.printStackTrace()
        }
    }
}

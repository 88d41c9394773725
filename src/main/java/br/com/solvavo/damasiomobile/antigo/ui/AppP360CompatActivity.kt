package br.com.solvavo.damasiomobile.antigo.ui

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen. The toolbar's up arrow goes back, as the Back key does.
 */
open class AppP360CompatActivity : AppCompatActivity() {

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}

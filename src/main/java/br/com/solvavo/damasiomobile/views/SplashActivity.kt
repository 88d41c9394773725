package br.com.solvavo.damasiomobile.views

import android.content.Intent
import android.os.Bundle

import br.com.solvavo.damasiomobile.antigo.ui.AppP360CompatActivity

/**
 * Launcher. Opens the login screen, which goes on to MainActivity when a user is already stored.
 */
class SplashActivity : AppP360CompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }
}

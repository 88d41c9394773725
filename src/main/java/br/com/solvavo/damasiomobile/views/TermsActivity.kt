/*
 * Shows the terms of use and, when opened with login extras, lets the user accept them. onCreate
 * reveals the accept button only when the intent carries "usuario". aceitarOnClick rebuilds a
 * LoginViewModel from the extras "usuario", "cpf" and "senha" and sends the acceptance through
 * NetworkServices. A body with sucesso true saves the user with salvarPrefs and starts
 * MainActivity in a new task. Any other answer, or a network failure, goes to falha, which
 * re-enables the button and shows a toast.
 */
package br.com.solvavo.damasiomobile.views

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.antigo.ui.AppP360CompatActivity
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.models.NetworkResponse
import br.com.solvavo.damasiomobile.models.User
import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.viewModels.LoginViewModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Terms of use. After a login whose terms are not accepted (extras usuario, cpf and senha) it asks
 * for acceptance, then saves the user as the login does and opens MainActivity. From the menu it
 * only shows the terms.
 */
class TermsActivity : AppP360CompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terms_activity)
        FirebaseLogHelper.registerScreen("TermosUso", this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarTermos))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The accept button is made visible only on a launch that carries the user extra; opened
        // any other way, the screen just shows the terms.
        if (intent.hasExtra("usuario")) {
            findViewById<Button>(R.id.btnAceitarTermos).visibility = View.VISIBLE
        }
    }

    fun aceitarOnClick(view: View) {
        val loginViewModel = LoginViewModel()
        // Missing cpf or senha extras fall back to an empty string, so the request is still sent,
        // with empty values.
        loginViewModel.usuario = intent.getSerializableExtra("usuario") as User?
        loginViewModel.cpf = intent.getStringExtra("cpf") ?: ""
        loginViewModel.senha = intent.getStringExtra("senha") ?: ""

        // Disabling the clicked view stops a second submission while the call is pending; falha is
        // the only place that turns it back on.
        view.isEnabled = false
        NetworkServices().inserirTermoUsoController(loginViewModel.cpf, loginViewModel.senha)
            .enqueue(object : Callback<NetworkResponse<String>> {
                override fun onResponse(call: Call<NetworkResponse<String>>, response: Response<NetworkResponse<String>>) {
                    // runOnUiThread runs the block at once on the main thread or posts it there,
                    // so the prefs, activity start and toast happen on the UI thread.
                    runOnUiThread {
                        // A null body, as from an HTTP error, counts as a failure just like
                        // sucesso false.
                        if (response.body()?.sucesso == true) {
                            loginViewModel.salvarPrefs()
                            val intent = Intent(this@TermsActivity, MainActivity::class.java)
                            // CLEAR_TASK together with NEW_TASK empties the back stack, so Back
                            // from MainActivity does not return to the login or terms screens.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            finish()
                        } else {
                            falha(view)
                        }
                    }
                }

                override fun onFailure(call: Call<NetworkResponse<String>>, t: Throwable) {
                    runOnUiThread { falha(view) }
                }
            })
    }

    private fun falha(view: View) {
        view.isEnabled = true
        Toast.makeText(this, R.string.server_unknow_error, Toast.LENGTH_LONG).show()
    }
}

/*
 * Changes the password through TrocarSenhaViewModel, which reports back through three streams.
 * onCreate subscribes to loading, error and senhaAtualizada on the main thread. loading shows or
 * hides the progress HUD, error toasts its localizedMessage, and success opens a dialog that
 * cannot be cancelled and whose OK closes the screen. The button handler only reads the three
 * fields and passes them to trocarSenha, so any checking and the request itself happen in the view
 * model. The subscriptions live in compositeDisposable and are cleared in onDestroy.
 */
package br.com.solvavo.damasiomobile.views

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.antigo.ui.AppP360CompatActivity
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.util.hideKeyboard
import br.com.solvavo.damasiomobile.viewModels.TrocarSenhaViewModel

import com.kaopiz.kprogresshud.KProgressHUD

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

/**
 * Changes the logged user's password: current, new and confirmation fields and a button.
 */
class TrocarSenhaActivity : AppP360CompatActivity() {
    /**
     * Assigned in onCreate before the loading subscription that uses it is made.
     */
    private lateinit var hud: KProgressHUD
    private val trocarSenhaViewModel = TrocarSenhaViewModel()
    /**
     * Holds all three subscriptions, so onDestroy can stop them from calling into a destroyed
     * activity.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trocar_senha_activity)
        FirebaseLogHelper.registerScreen("TrocarSenha", this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarTrocarSenha))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setAnimationSpeed(2)

        // observeOn moves each emission to the main thread, because the HUD, toasts and dialogs
        // must be touched on the UI thread whatever thread the view model emits from.
        compositeDisposable += trocarSenhaViewModel.loading.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { if (it) hud.show() else hud.dismiss() })
        compositeDisposable += trocarSenhaViewModel.error.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { Toast.makeText(this, it.localizedMessage, Toast.LENGTH_LONG).show() })
        // setCancelable(false) leaves OK as the only way out, so a successful change always ends
        // by finishing the screen.
        compositeDisposable += trocarSenhaViewModel.senhaAtualizada.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_sucesso)
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(R.string.senha_alterada)
                    .setPositiveButton(R.string.dialog_ok) { _, _ -> finish() }
                    .setCancelable(false)
                    .create()
                    .show()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every held subscription but leaves the container usable.
        compositeDisposable.clear()
    }

    fun trocarSenhaOnClick(view: View) {
        // The keyboard is hidden first so it does not cover the HUD or the result dialog.
        hideKeyboard()
        trocarSenhaViewModel.trocarSenha(
            findViewById<EditText>(R.id.txtSenhaAtual).text.toString(),
            findViewById<EditText>(R.id.txtNovaSenha).text.toString(),
            findViewById<EditText>(R.id.txtConfirmacaoSenha).text.toString()
        )
    }
}

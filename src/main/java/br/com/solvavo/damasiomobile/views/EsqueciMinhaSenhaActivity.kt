/*
 * Lets the user ask for a password e-mail by CPF: the CPF field gets an input mask, and a click
 * sends its text to EsqueciMinhaSenhaViewModel. Three ViewModel streams drive the screen. Loading
 * shows or dismisses a spinning progress HUD, errors appear as long toasts, and a sent-email
 * message opens a dialog whose OK button navigates back. All three are observed on the main thread
 * and held in one CompositeDisposable, which onDestroy clears.
 */
package br.com.solvavo.damasiomobile.views

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.antigo.ui.AppP360CompatActivity
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.viewModels.EsqueciMinhaSenhaViewModel

import com.kaopiz.kprogresshud.KProgressHUD
import com.redmadrobot.inputmask.MaskedTextChangedListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

import java.io.IOException

class EsqueciMinhaSenhaActivity : AppP360CompatActivity() {
    private lateinit var hud: KProgressHUD
    /**
     * Created directly with the activity, not through a ViewModel provider, so each new activity
     * instance, including one rebuilt after a configuration change, starts with a fresh ViewModel.
     */
    private val esqueciMinhaSenhaViewModel: EsqueciMinhaSenhaViewModel = EsqueciMinhaSenhaViewModel()
    val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esqueci_minha_senha_activity)
        FirebaseLogHelper.registerScreen("EsqueciMinhaSenha", this)

        val toolbar: Toolbar = findViewById(R.id.toolbarEsqueciMinhaSenha)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The mask takes digits and formats them as groups of three, three, three and two,
        // separated by dots and a dash; for example, 12345678901 is shown as 123.456.789-01.
        MaskedTextChangedListener.installOn(
            findViewById<AppCompatEditText>(R.id.txtCPF),
            "[000].[000].[000]-[00]"
        )

        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setAnimationSpeed(2)

        // Runs last because the loading subscription calls hud.show or hud.dismiss, and these
        // would throw on the uninitialized lateinit hud if an emission came first.
        setupBindings()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes every subscription, so no toast, HUD or dialog is attempted for a
        // destroyed activity.
        compositeDisposable.clear()
    }

    fun setupBindings() {
        compositeDisposable.add(
            esqueciMinhaSenhaViewModel.loading
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = { itLoading ->
                        when (itLoading) {
                            true -> hud.show()
                            false -> hud.dismiss()
                        }
                    }
                )
        )

        compositeDisposable.add(
            esqueciMinhaSenhaViewModel.error
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = { itError ->
                        Toast.makeText(this@EsqueciMinhaSenhaActivity, itError.localizedMessage, Toast.LENGTH_LONG).show()
                        print(itError)
                    }
                )
        )

        compositeDisposable.add(
            esqueciMinhaSenhaViewModel.emailEnviado
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = { itEmailEnviado ->
                        val ad = AlertDialog.Builder(this)
                        ad.setTitle(R.string.dialog_sucesso)
                        ad.setIcon(R.mipmap.ic_launcher)
                        ad.setMessage(itEmailEnviado)
                        ad.setPositiveButton(R.string.dialog_ok) { _, _ ->
                            onBackPressed()
                        }
                        val alert: AlertDialog = ad.create()
                        alert.show()
                    }
                )
        )
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute requires. The
     * CPF sent is the field's text as displayed, including the dots and dash the mask inserted.
     */
    @Throws(IOException::class)
    fun enviarSenhaOnClick(view: View) {
        esqueciMinhaSenhaViewModel.enviarSenha(findViewById<AppCompatEditText>(R.id.txtCPF).text.toString())
    }
}

/*
 * Runs the login screen. It sets up the progress HUD and the CPF mask, and goes straight to
 * MainActivity when a user object is already stored in preferences. Typed credentials go to
 * LoginViewModel through loginClick. Outcomes come back as Rx streams (errors, loading, terms
 * acceptance, active session, block timer), which setupBindings subscribes to on the main thread.
 * Every subscription sits in one CompositeDisposable that onDestroy clears. The HUD must exist
 * before setupBindings runs, because loading events call show and dismiss on it.
 */
package br.com.solvavo.damasiomobile.views

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.antigo.ui.AppP360CompatActivity
import br.com.solvavo.damasiomobile.models.User
import br.com.solvavo.damasiomobile.util.SharedPreferences
import br.com.solvavo.damasiomobile.util.hideKeyboard
import br.com.solvavo.damasiomobile.viewModels.LoginViewModel
import com.kaopiz.kprogresshud.KProgressHUD
import com.redmadrobot.inputmask.MaskedTextChangedListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException

class LoginActivity : AppP360CompatActivity() {
    /**
     * Assigned in onCreate before setupBindings, so a loading event never reaches an uninitialized
     * HUD.
     */
    private lateinit var hud: KProgressHUD
    /**
     * Built with the activity, so each new LoginActivity instance gets its own view model and
     * streams.
     */
    internal val loginViewModel: LoginViewModel = LoginViewModel()
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.login_activity)

        this.hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setAnimationSpeed(2)
        this.setupBindings()

        // The mask groups digits as 3.3.3-2, so typing 12345678901 leaves 123.456.789-01 in the
        // field, and loginClick reads that formatted text.
        MaskedTextChangedListener.installOn(
            findViewById<EditText>(R.id.txtCPF),
            "[000].[000].[000]-[00]"
        )

        val prefs = SharedPreferences(this)
        // A non-null result skips the login form entirely.
        val user = prefs.getValueObject("user_prefs",User::class.java)

        // A stored user means the login already happened
        user?.let{
            mostrarTelaEscolhaCurso()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing drops all subscriptions so no callback touches this activity's views or HUD
        // after it is destroyed, and the block countdown stops.
        this.compositeDisposable.clear()
        // The block countdown is held by the view model, not the composite, so it has to be
        // disposed separately.
        this.loginViewModel.timerBlockDisposable?.dispose()
    }
    fun setupBindings(){
        // Errors arrive as toasts that use the error's localized message.
        this.compositeDisposable.add(
            this.loginViewModel.error.observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                onNext = { error: Error ->
                    Toast.makeText(this,error.localizedMessage,Toast.LENGTH_LONG).show()
                    print(error)
                }
            )
        )

        this.compositeDisposable.add(
            this.loginViewModel.loading
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = { loading ->
                        if (loading) {
                            hud.show()
                        } else {
                            hud.dismiss()
                        }
                    }
                )
        )

        // Emits after a successful login and picks the next screen from whether the terms were
        // accepted.
        this.compositeDisposable.add(
            this.loginViewModel.acceptedTerms.observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                onNext = { acceptedTerms: Boolean ->
                    if (acceptedTerms) {
                        mostrarTelaEscolhaCurso()

                    } else {
                        // Login stays on the back stack here, because mostrarTermos does not
                        // finish it.
                        mostrarTermos()
                    }
                }
            )
        )

        // Another session is open: offer to end it and log in with the typed credentials
        this.compositeDisposable.add(this.loginViewModel.activeSession.observeOn(AndroidSchedulers.mainThread()).subscribeBy(onNext = { activeSession->

            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.atencao)
            builder.setMessage(R.string.sessaoativa)

            builder.setPositiveButton(R.string.dialog_finalizar_sessao) { _,_ ->

                this.loginViewModel.getTokenForPrefs(
                    this.findViewById<EditText>(R.id.txtCPF).text.toString(),
                    this.findViewById<EditText>(R.id.txtPassword).text.toString(),
                    true
                )
            }

            builder.setNeutralButton("Cancelar") { dialogInterface , which ->
            }

            val dialog: AlertDialog = builder.create()
            dialog.show()

        }))

        // While the login is blocked the button is disabled and shows the remaining time
        this.compositeDisposable.add(this.loginViewModel.timerBlock.observeOn(AndroidSchedulers.mainThread()).subscribeBy(onNext = {timerStr ->
            if (timerStr.isNotEmpty()){
                // A non-empty timer string means login is blocked: the button is disabled, faded
                // to half opacity and shows the countdown text.
                this.findViewById<Button>(R.id.btnLogin).isEnabled = false
                this.findViewById<Button>(R.id.btnLogin).alpha = 0.5f
                this.findViewById<Button>(R.id.btnLogin).text = timerStr
            }else{
                // The empty string ends the block and restores the normal label.
                this.findViewById<Button>(R.id.btnLogin).isEnabled = true
                this.findViewById<Button>(R.id.btnLogin).alpha = 1.0f
                this.findViewById<Button>(R.id.btnLogin).text = this.getString(R.string.botao_login)
            }
        } ))
    }
    /**
     * finish() removes the login screen, so Back from MainActivity does not return to it.
     */
    private fun mostrarTelaEscolhaCurso(){
        val intent = Intent(this,MainActivity::class.java)
        startActivity(intent)
        finish()
    }
    /**
     * Sends the view model's values from the last login attempt, not the current field text. The
     * password field is cleared because this screen stays open underneath.
     */
    private fun mostrarTermos(){
        val intent = Intent(this,TermsActivity::class.java)
        intent.putExtra("usuario",this.loginViewModel.usuario)
        intent.putExtra("cpf",this.loginViewModel.cpf)
        intent.putExtra("senha",this.loginViewModel.senha)
        this.findViewById<EditText>(R.id.txtPassword).setText("")
        startActivity(intent)
    }
    @Throws(IOException::class)
    fun loginClick(view:View?) {
        // The CPF is passed with its mask punctuation. Success, errors and blocking all come back
        // through the streams bound in setupBindings, not as a return value.
        val cpf = this.findViewById<EditText>(R.id.txtCPF).text.toString()
        val password = this.findViewById<EditText>(R.id.txtPassword).text.toString()

        this.hideKeyboard()

        this.loginViewModel.login(
           cpf,
            password
        )
    }

    /**
     * Recovery opens on top without finishing, so Back returns to the login form.
     */
    fun passwordRecoveryClick(view: View){
        val intent = Intent(this,EsqueciMinhaSenhaActivity::class.java)
        startActivity(intent)
    }
}

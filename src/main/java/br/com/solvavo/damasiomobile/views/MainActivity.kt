/*
 * Runs the app's main screen, where a bottom bar swaps fragments inside nav_host_fragment or
 * toggles a side NavigationView whose items open other fragments or activities. onCreate loads the
 * saved credentials into companion fields, wires the listeners, subscribes to two shared subjects
 * and shows the calendar fragment first. The companion object holds process-wide state (selected
 * ambiente, credentials, course view model and subjects) that outlives any single instance of this
 * activity. Logout asks for confirmation, deletes the server token and, only on success, clears
 * saved data and downloads and restarts at SplashActivity in a fresh task.
 */
package br.com.solvavo.damasiomobile.views

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.antigo.ui.AppP360CompatActivity
import br.com.solvavo.damasiomobile.models.Ambientes
import br.com.solvavo.damasiomobile.models.NetworkResponse
import br.com.solvavo.damasiomobile.models.User
import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.util.SharedPreferences
import br.com.solvavo.damasiomobile.viewModels.EscolherCursoViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.sambatech.player.offline.SambaDownloadManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.widget.Button

class MainActivity : AppP360CompatActivity() {
    /**
     * Assigned from supportFragmentManager in onCreate; every fragment swap in this class goes
     * through it.
     */
    private lateinit var fragmentManager: FragmentManager
    /**
     * The side panel is opened and closed by changing its visibility; viewMainClose is always
     * shown and hidden together with it and acts as its close control.
     */
    private lateinit var nav: NavigationView
    private lateinit var viewMainClose: Button
    /**
     * Holds both subscriptions made in setupBindings so onDestroy can drop them, because the
     * companion subjects outlive this activity and would otherwise keep calling into a destroyed
     * instance.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Both subjects are PublishSubjects, so an event emitted before this runs is not replayed; the
     * emitted Boolean is ignored and only the arrival of an event matters.
     */
    fun setupBindings() {
        // Each emission re-checks permitirNotasFaltas on the main thread, so the bottom grades
        // item follows the current ambienteSelecionado.
        compositeDisposable.add(
            ambienteSelecionadoObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.nav_notasfaltasBottom).isVisible =
                        permitirNotasFaltas()
                })
        )

        // Any emission on authObservable opens the non-cancelable session-expired dialog.
        compositeDisposable.add(
            authObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { sessaoAtiva() })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Replaces the shared view model on every onCreate; it must be set before the
        // expanded_menu branch reads it.
        escolherCursoViewModel = EscolherCursoViewModel()

        val preferences = SharedPreferences(this)

        // CPF salvo
        cpf = preferences.getValueString("cpf")

        // Senha salva
        senha = preferences.getValueString("senha")

        fragmentManager = supportFragmentManager
        nav = findViewById(R.id.navigationViewMain)
        viewMainClose = findViewById(R.id.navigationViewMainClose)

        // nav and viewMainClose must already be assigned here, since these setup calls use them;
        // startCalendar runs on every onCreate and replaces whatever fragment is currently in the
        // container.
        listenerClose()
        navigation()
        bottomNavigation()
        setupBindings()
        startCalendar()

    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes both subscriptions; the container itself stays usable.
        compositeDisposable.clear()
    }

    private fun bottomNavigation() {
        // The listener always returns true, so the tapped item is always shown as selected,
        // including expanded_menu.
        findViewById<BottomNavigationView>(R.id.nav_view).setOnNavigationItemSelectedListener {
            when (it.itemId) {

                R.id.navigation_aulas -> {
                    startAulas()
                }

                R.id.nav_calendario -> {
                    startCalendar()
                }

                R.id.nav_notasfaltasBottom -> {
                    startNotasFaltas()
                }

                R.id.nav_carteiravirtual -> {
                    startCarteirinha()
                }

                // Toggles the side panel; before showing it, the conditional items are
                // re-evaluated so they match the state at the moment it opens.
                R.id.expanded_menu -> {
                    if (nav.isShown) {
                        navGone()
                    } else {
                        //Downloads
                        nav.menu.findItem(R.id.nav_downloads).isVisible =
                            SambaDownloadManager.getInstance().downloadedMedias.size > 0


                        //Aulas Complementares
                        nav.menu.findItem(R.id.nav_additional).isVisible =
                            escolherCursoViewModel.verificarAulasComplementares()
                        //Aulas de Reposição
                        nav.menu.findItem(R.id.nav_replacement).isVisible =
                            escolherCursoViewModel.verificarAulasReposicao()

                        // permite acessar notas e faltas somente nos ambientes permitidos
                        nav.menu.findItem(R.id.nav_notasfaltas).isVisible = permitirNotasFaltas()
                        nav.visibility = View.VISIBLE
                        viewMainClose.visibility = View.VISIBLE
                    }
                }
            }
            return@setOnNavigationItemSelectedListener true
        }
    }

    private fun navigation() {
        // Every item except logout hides the panel first; logout leaves it open, because the user
        // may decline the confirmation dialog.
        nav.setNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.nav_home -> {
                    navGone()
                    startCalendar()
                }

                R.id.nav_aulas -> {
                    navGone()
                    startAulas()
                }

                R.id.nav_downloads -> {
                    navGone()
                    startDownloads()
                }

                R.id.nav_notasfaltas -> {
                    navGone()
                    startNotasFaltas()
                }

                R.id.nav_carteiravirtual -> {
                    navGone()
                    startCarteirinha()
                }

                R.id.nav_trocasenha -> {
                    navGone()
                    startChangePassword()
                }

                R.id.nav_select_notification -> {
                    navGone()
                    startNotification()
                }

                R.id.nav_terms -> {
                    navGone()
                    startTerms()
                }

                R.id.nav_replacement -> {
                    navGone()
                    selectOnlineClassesReplacement()
                }

                R.id.nav_additional -> {
                    navGone()
                    selectOnlineClassesAdditional()
                }

                R.id.logout -> {
                    logout()
                }
            }
            return@setNavigationItemSelectedListener true
        }
    }

    private fun listenerClose() {
        viewMainClose.setOnClickListener {
            // Only acts while the panel is on screen; otherwise a click does nothing.
            if (nav.isShown) {
                nav.visibility = View.GONE
                viewMainClose.visibility = View.GONE
            }
        }
    }

    private fun navGone() {
        nav.visibility = View.GONE
        viewMainClose.visibility = View.GONE
    }


    /**
     * super.onBackPressed is never called, so back never closes this activity directly: it either
     * hides the open panel or asks to log out.
     */
    override fun onBackPressed() {
        if (nav.isShown) {
            navGone()
        } else {
            logout()
        }
    }

    private fun startAulas() {
        val transaction = fragmentManager.beginTransaction()
        // The replace is not added to the back stack, so back always goes through onBackPressed
        // instead of returning to a previous fragment.
        transaction.replace(R.id.nav_host_fragment, HomeFragment(), "SELECT_COURSES_FRAGMENT")
        transaction.commit()
    }

    private fun logout() {
        // Skips the dialog while the activity is finishing, since showing a dialog on a finishing
        // activity can fail.
        if (!isFinishing) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.atencao)
            builder.setIcon(R.mipmap.ic_launcher)
            builder.setMessage("Tem certeza que deseja realizar o logoff?")
            builder.setPositiveButton("Sim") { _, _ ->
                val usuario = SharedPreferences(this).getValueObject(
                    "user_prefs", User::class.java
                )
                if (usuario != null) {
                    // The request runs asynchronously; only a response body with sucesso true
                    // leads to logoutClear, and a network failure, a null body or sucesso false
                    // all show erroLogout and keep the saved session.
                    NetworkServices().deletarToken(usuario.usuarioId)
                        .enqueue(object : Callback<NetworkResponse<String>> {
                            override fun onFailure(
                                call: Call<NetworkResponse<String>>,
                                t: Throwable
                            ) {
                                erroLogout()
                            }

                            override fun onResponse(
                                call: Call<NetworkResponse<String>>,
                                response: Response<NetworkResponse<String>>
                            ) {
                                val resposta = response.body()
                                if (resposta != null) {
                                    if (resposta.sucesso) {
                                        logoutClear()
                                    } else {
                                        erroLogout()
                                    }
                                } else {
                                    erroLogout()
                                }
                            }
                        })
                }
            }
            builder.setNegativeButton("Não") { dialog, _ ->
                dialog.dismiss()
            }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }

    /**
     * setCancelable(false) leaves the button as the only way out, and that button always clears
     * the session.
     */
    private fun sessaoAtiva() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.titulo_alerta_sessao_expirada)
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setMessage(R.string.msg_erro_usuario_sessao_expirada)
        builder.setPositiveButton(R.string.dialog_acessar_novamente) { _, _ ->
            logoutClear()
        }
        builder.setCancelable(false)
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    internal fun erroLogout() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.atencao)
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setMessage(R.string.msg_erro_logout)
        // The OK handler is empty, so pressing it only dismisses the dialog and the user stays
        // logged in.
        builder.setPositiveButton(R.string.dialog_ok) { _, _ -> }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    internal fun logoutClear() {
        SharedPreferences(this).removeValue("cpf")
        SharedPreferences(this).removeValue("senha")
        SharedPreferences(this).removeValue("user_prefs")
        // The media list is read before deleteAllDownloads, because the per-title preference keys
        // removed in the loop come from these items.
        val downloadedMedias = SambaDownloadManager.getInstance().downloadedMedias
        if (downloadedMedias != null) {
            for (item in downloadedMedias) {
                SharedPreferences(this).removeValue(item.title)
            }
        }
        SambaDownloadManager.getInstance().deleteAllDownloads()
        val it = Intent(this, SplashActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so back from
        // SplashActivity cannot return here.
        it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(it)
        // finish also ends this instance explicitly, in addition to the task being cleared.
        finish()
    }

    private fun selectOnlineClassesReplacement() {
        startActivity(Intent(this, AulasReposicaoActivity::class.java))
    }

    private fun selectOnlineClassesAdditional() {
        startActivity(Intent(this, AulasComplementaresActivity::class.java))
    }

    private fun startChangePassword() {
        startActivity(Intent(this, TrocarSenhaActivity::class.java))
    }

    private fun startNotification() {
        startActivity(Intent(this, NotificacaoActivity::class.java))
    }

    private fun startTerms() {
        startActivity(Intent(this, TermsActivity::class.java))
    }

    private fun startFinancial() {
        startActivity(Intent(this, FinancialActivity::class.java))
    }

    private fun startCalendar() {
        val transaction = fragmentManager.beginTransaction()
        // Uses the same fragment tag as the grades screen.
        transaction.replace(R.id.nav_host_fragment, CalendarioFragment(), "NOTASFALTAS")
        transaction.commit()
    }

    private fun permitirNotasFaltas(): Boolean {
        // Returns true only for ambiente ids 7, 12 or 49; when ambienteSelecionado is null each
        // safe call yields null, so the result is false. For example, ambienteId 12 gives true and
        // 13 gives false.
        if (ambienteSelecionado?.ambienteId == 7L || ambienteSelecionado?.ambienteId == 12L || ambienteSelecionado?.ambienteId == 49L) return true

        return false
    }

    private fun startNotasFaltas() {
        // Checked again here so the grades fragment is never shown, even if a menu item's
        // visibility is out of date; when access is denied the tap does nothing.
        if (permitirNotasFaltas()) {
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.nav_host_fragment, NotasFaltasFragment(), "NOTASFALTAS")
            transaction.commit()
        }
    }

    private fun startCarteirinha() {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.nav_host_fragment, CarteirinhaFragment(), "CARTEIRINHA")
        transaction.commit()
    }

    private fun startDownloads() {
        startActivity(Intent(this, DownloadActivity::class.java))
    }

    companion object {
        /**
         * Read by permitirNotasFaltas; after changing it, the code that changes it has to emit on
         * ambienteSelecionadoObservable for the bottom item to refresh.
         */
        var ambienteSelecionado: Ambientes? = null
        var cpf: String? = null
        /**
         * Reading this before any MainActivity has run onCreate throws
         * UninitializedPropertyAccessException.
         */
        lateinit var escolherCursoViewModel: EscolherCursoViewModel
        var senha: String? = null
        /**
         * Declared var, so it can be reassigned; an activity only receives events from the
         * instance that was present when its setupBindings ran.
         */
        var ambienteSelecionadoObservable: PublishSubject<Boolean> =
            PublishSubject.create<Boolean>()

        var authObservable: PublishSubject<Boolean> =
            PublishSubject.create<Boolean>()
    }

}

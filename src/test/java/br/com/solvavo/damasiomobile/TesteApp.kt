package br.com.solvavo.damasiomobile

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText

import br.com.solvavo.damasiomobile.models.User
import br.com.solvavo.damasiomobile.servidor.ServidorSubstituto
import br.com.solvavo.damasiomobile.util.SharedPreferences
import br.com.solvavo.damasiomobile.views.LoginActivity
import br.com.solvavo.damasiomobile.views.MainActivity
import br.com.solvavo.damasiomobile.views.SplashActivity

import com.sambatech.player.offline.SambaDownloadManager

import io.reactivex.subjects.PublishSubject

import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the app under Robolectric against the server stand-in, started on a free port for each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class TesteApp {
    protected val servidor = ServidorSubstituto()
    private val abertas = mutableListOf<ActivityController<*>>()

    @Before
    fun iniciarServidor() {
        // As on a device, Retrofit then delivers its callbacks on the main looper, not on OkHttp's
        // threads: it picks its Android mode by this name.
        System.setProperty("java.vm.name", "Dalvik")
        val url = "http://127.0.0.1:${servidor.iniciar()}/"
        listOf("web", "api", "samba").forEach { System.setProperty("damasio.url.$it", url) }
    }

    @After
    fun encerrar() {
        abertas.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        servidor.parar()
        SambaDownloadManager.getInstance().deleteAllDownloads()
        MainActivity.authObservable = PublishSubject.create()
        MainActivity.ambienteSelecionadoObservable = PublishSubject.create()
        MainActivity.ambienteSelecionado = null
    }

    /** Idles the main looper until the condition holds, while the exchanges with the server run. */
    protected fun esperar(condicao: () -> Boolean) {
        val limite = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condicao()) return
            check(System.currentTimeMillis() < limite) { "a condição não foi atendida a tempo" }
            Thread.sleep(20)
        }
    }

    /** Idles for a second so that the chain of exchanges a step starts has ended. */
    protected fun assentar() {
        val fim = System.currentTimeMillis() + 1000
        esperar { System.currentTimeMillis() > fim }
    }

    /** Destroys the activity, as Android does once it has finished. */
    protected fun fechar(activity: Activity) {
        abertas.first { it.get() === activity }.pause().stop().destroy()
    }

    protected fun <T : Activity> abrir(classe: Class<T>, intent: android.content.Intent? = null): T {
        val controle = Robolectric.buildActivity(classe, intent).setup()
        abertas.add(controle)
        return controle.get()
    }

    /** Opens the activity that the given one started last, as Android would. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> seguir(origem: Activity): T {
        val intent = checkNotNull(shadowOf(origem).nextStartedActivity) { "nenhuma tela foi aberta" }
        return abrir(Class.forName(intent.component!!.className) as Class<T>, intent)
    }

    /** The user the login saved in the preferences, or null. */
    protected fun usuarioSalvo() = SharedPreferences(RuntimeEnvironment.getApplication())
        .getValueObject("user_prefs", User::class.java)

    protected fun iniciarApp(): LoginActivity = seguir(abrir(SplashActivity::class.java))

    protected fun digitar(activity: Activity, id: Int, texto: String) {
        activity.findViewById<EditText>(id).setText(texto)
    }

    protected fun clicar(activity: Activity, id: Int) {
        check(activity.findViewById<View>(id).performClick())
    }

    /** Logs in from the app's start and returns the screen the login opened. */
    protected fun <T : Activity> entrar(cpf: String, senha: String): T {
        val login = iniciarApp()
        digitar(login, R.id.txtCPF, cpf)
        digitar(login, R.id.txtPassword, senha)
        clicar(login, R.id.btnLogin)
        esperar { shadowOf(login).peekNextStartedActivity() != null }
        return seguir(login)
    }
}

package br.com.solvavo.damasiomobile

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.RecyclerView

import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.views.MainActivity

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

import java.time.Duration

import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps of the class screens shared by the tests of jobs 6-10. */
abstract class TesteAulas : TesteApp() {

    /** Ana logs in and opens "Aulas"; returns once the first course's disciplines are listed. */
    protected fun abrirAulas(main: MainActivity = entrar("52998224725", "ana12345")): MainActivity {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_aulas
        esperar { itens(main, R.id.spinnerDisciplinas).size > 1 }
        assentar()
        return main
    }

    protected fun itens(activity: Activity, spinner: Int): List<String> {
        val adapter = activity.findViewById<Spinner>(spinner)?.adapter ?: return emptyList()
        return (0 until adapter.count).map { adapter.getItem(it).toString() }
    }

    /** Picks the entry with this text in the spinner, as a user does. */
    protected fun escolher(activity: Activity, spinner: Int, texto: String) {
        activity.findViewById<Spinner>(spinner).setSelection(itens(activity, spinner).indexOf(texto))
        assentar()
    }

    /** Picks the discipline and returns the class names of the grid once it shows them. */
    protected fun disciplina(main: Activity, nome: String): List<String> {
        escolher(main, R.id.spinnerDisciplinas, nome)
        esperar { linhas(main, R.id.rcvAulas).isNotEmpty() }
        return linhas(main, R.id.rcvAulas).map { it.findViewById<TextView>(R.id.textVideo).text.toString() }
    }

    protected fun linhas(activity: Activity, lista: Int): List<View> {
        val rcv = activity.findViewById<RecyclerView>(lista)
        return (0 until rcv.childCount).map { rcv.getChildAt(it) }
    }

    /** Colour of a grid item's icon as drawn (needs GraphicsMode NATIVE). */
    protected fun cor(linha: View): Int {
        val imagem = linha.findViewById<ImageView>(R.id.imageVideo).drawToBitmap()
        return imagem.getPixel(imagem.width / 2, imagem.height / 2)
    }

    /** Opens the side menu from the bottom bar, as its "Menu" entry does. */
    protected fun menuLateral(main: MainActivity): NavigationView {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.expanded_menu
        return main.findViewById(R.id.navigationViewMain)
    }

    /** Taps the row and follows the screen it opens once its exchanges with the server end. */
    protected fun <T : Activity> abrirLinha(origem: Activity, linha: View): T {
        check(linha.performClick())
        esperar { shadowOf(origem).peekNextStartedActivity() != null }
        return seguir(origem)
    }

    /** Plays for the given seconds and pauses by tapping the player. */
    protected fun assistir(video: Activity, segundos: Long) {
        clicar(video, R.id.nav_sambaplayer)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos))
        clicar(video, R.id.nav_sambaplayer)
    }

    /** The class's progress as the server shows it in Ana's online courses. */
    protected fun progresso(aulaId: Long): Long? = listOf("7" to "2", "3" to "5").flatMap { (ambiente, empresa) ->
        NetworkServices().obterCursoCompletoCursoOnline("52998224725", "ana12345", ambiente, empresa).execute().body()!!.resposta!!
    }.flatMap { it.turma.curso.aulas }.first { it.aulaID == aulaId }.videosPercentual?.progresso

    /** Taps "Download" in the video screen and returns the tracks its dialog offers, the first one checked. */
    protected fun trilhas(video: Activity): List<String> {
        val anterior = ShadowDialog.getLatestDialog()
        clicar(video, R.id.buttonVideo)
        esperar { ShadowDialog.getLatestDialog() != anterior }
        val lista = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.representation_list)
        lista.setItemChecked(0, true)
        return (0 until lista.adapter.count).map { lista.adapter.getItem(it).toString() }
    }

    /** OK in the dialog on screen. */
    protected fun confirmar() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the download manager's few seconds of download pass. */
    protected fun esperarDownload() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }
}

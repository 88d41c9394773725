package br.com.solvavo.damasiomobile

import android.app.Activity

import androidx.core.view.drawToBitmap

import br.com.solvavo.damasiomobile.views.MainActivity

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

import java.io.File

import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (not part of the test suite): opens the launcher under Robolectric against the
 * server stand-in and saves target/tela.png of the screen it reaches. With -Dcpf and -Dsenha it logs
 * in; with -Dmenu=<menu entry id, e.g. navigation_aulas or nav_trocasenha> it then opens that entry.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class IniciarApp : TesteApp() {

    @Test
    fun iniciar() {
        val cpf = System.getProperty("cpf")
        var tela: Activity = if (cpf == null) iniciarApp() else entrar(cpf, System.getProperty("senha", ""))
        aguardar()
        val menu = System.getProperty("menu")
        if (menu != null && tela is MainActivity) {
            val id = tela.resources.getIdentifier(menu, "id", tela.packageName)
            val inferior = tela.findViewById<BottomNavigationView>(R.id.nav_view)
            if (inferior.menu.findItem(id) != null) {
                inferior.selectedItemId = id
            } else {
                tela.findViewById<NavigationView>(R.id.navigationViewMain).menu.performIdentifierAction(id, 0)
            }
            aguardar()
            if (shadowOf(tela).peekNextStartedActivity() != null) tela = seguir(tela)
            aguardar()
        }
        val arquivo = File("target/tela.png")
        arquivo.outputStream().use {
            tela.window.decorView.drawToBitmap().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        println("Tela ${tela.javaClass.simpleName} salva em ${arquivo.absolutePath}")
    }

    private fun aguardar() {
        val fim = System.currentTimeMillis() + 3000
        esperar { System.currentTimeMillis() > fim }
    }
}

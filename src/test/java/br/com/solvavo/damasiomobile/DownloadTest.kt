/*
 * Robolectric tests of offline classes. The first downloads a class from its video screen, finds
 * it in the downloads list and plays it offline. It then checks that the watched percentage is
 * stored in SharedPreferences as a VideoOffline with notSend true, and that it is sent when the
 * courses load again. The second seeds five downloads with stored percentages, reloads the courses
 * and checks the progress reported for each. registro reads the stored VideoOffline under the
 * title "Aula " plus the video code.
 */
package br.com.solvavo.damasiomobile

import android.widget.TextView

import br.com.solvavo.damasiomobile.models.VideoOffline
import br.com.solvavo.damasiomobile.util.SharedPreferences
import br.com.solvavo.damasiomobile.views.DownloadActivity
import br.com.solvavo.damasiomobile.views.MainActivity
import br.com.solvavo.damasiomobile.views.VideoActivityK

import com.sambatech.player.offline.SambaDownloadManager
import com.sambatech.player.offline.model.SambaDownloadRequest

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DownloadTest : TesteAulas() {

    @Test
    fun aulaBaixadaTocaOfflineEOPercentualVaiNaProximaCarga() {
        val main = abrirAulas()
        disciplina(main, "Direito Administrativo")
        val online = abrirLinha<VideoActivityK>(main, linhas(main, R.id.rcvAulas)[1])     // 7004
        trilhas(online)
        confirmar()
        esperarDownload()
        // Once the download completes, the video button offers removal.
        assertEquals("Remover", online.findViewById<TextView>(R.id.buttonVideo).text)

        val menu = menuLateral(main).menu
        // The downloads entry must be visible once a download exists.
        assertTrue(menu.findItem(R.id.nav_downloads).isVisible)
        menu.performIdentifierAction(R.id.nav_downloads, 0)
        val downloads = seguir<DownloadActivity>(main)
        esperar { linhas(downloads, R.id.rcvDownloads).size == 1 }
        val linha = linhas(downloads, R.id.rcvDownloads)[0]
        assertEquals(listOf("Aula: Licitações e contratos", "Professor: Luciana Prado", "Data: 24/11/2026"),
            listOf(R.id.textAula, R.id.textProf, R.id.textData).map { linha.findViewById<TextView>(it).text.toString() })

        val offline = abrirLinha<VideoActivityK>(downloads, linha)
        assertEquals("Aula Offline", offline.findViewById<TextView>(R.id.tipoaula).text)
        // Watching 480 on the offline screen is expected to store a percentualOffline of 80.
        assistir(offline, 480)
        esperar { registro(main, "Aula v7004f3").percentualOffline == 80 }
        // notSend stays true until the stored percentage has been sent.
        assertTrue(registro(main, "Aula v7004f3").notSend)

        abrirAulas(main)                             // the courses load: the kept percentage is sent
        // The loaded courses send the pending percentage, which clears notSend.
        esperar { !registro(main, "Aula v7004f3").notSend }
    }

    @Test
    fun percentualGuardadoVaiEmDegrausQuandoOsCursosCarregam() {
        val main = entrar<MainActivity>("52998224725", "ana12345")
        val casos = listOf(3003L to 24, 3002L to 49, 7006L to 74, 7004L to 94, 7005L to 95)   // all at 0%
        casos.forEach { (aula, visto) ->
            SambaDownloadManager.getInstance().performDownload(SambaDownloadRequest("pk-4821-55d1", "v${aula}f3"))
            // Storing a watched value with notSend true leaves each percentage pending until the
            // courses load.
            SharedPreferences(main).saveObject("Aula v${aula}f3",
                VideoOffline("", "", "v${aula}f3", "", false, "", "", "", "$aula", "Aula v${aula}f3", visto, true))
        }
        esperarDownload()
        abrirAulas(main)
        esperar { casos.all { !registro(main, "Aula v${it.first}f3").notSend } }
        // The reported steps are 24 to 0, 49 to 25, 74 to 50, 94 to 75 and 95 to 100.
        assertEquals(listOf(0L, 25L, 50L, 75L, 100L), casos.map { progresso(it.first) })
    }

    /**
     * The !! fails the test when no record is stored under the title.
     */
    private fun registro(main: MainActivity, titulo: String) =
        SharedPreferences(main).getValueObject(titulo, VideoOffline::class.java)!!
}

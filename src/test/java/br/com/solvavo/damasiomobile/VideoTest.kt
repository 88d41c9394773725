/*
 * Tests the class video screen through the TesteAulas steps. Watching a class raises its progress
 * on the server and changes its icon colour in the grid. The view model sends watched time rounded
 * down to 25% steps. A download can be finished, removed or cancelled. Native graphics mode is
 * needed because the colour is read from the drawn icon.
 */
package br.com.solvavo.damasiomobile

import android.graphics.Color
import android.widget.Button

import br.com.solvavo.damasiomobile.viewModels.VideoViewModel
import br.com.solvavo.damasiomobile.views.MainActivity
import br.com.solvavo.damasiomobile.views.VideoActivityK

import com.sambatech.player.offline.SambaDownloadManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoTest : TesteAulas() {

    @Test
    fun aulaAssistidaVoltaComNovaCorNaGrade() {
        val main = abrirAulas()
        disciplina(main, "Direito Administrativo")
        assertEquals(Color.parseColor("#E20000"), cor(linhas(main, R.id.rcvAulas)[1]))    // 7004, 0%

        val video = abrirLinha<VideoActivityK>(main, linhas(main, R.id.rcvAulas)[1])
        assistir(video, 480)                         // 80% of the 600 s: sent as 75% on pause
        esperar { progresso(7004) == 75L }

        abrirAulas(main)
        disciplina(main, "Direito Administrativo")
        assertEquals(Color.parseColor("#FF9A01"), cor(linhas(main, R.id.rcvAulas)[1]))
    }

    @Test
    fun percentualAssistidoVaiEmDegraus() {
        entrar<MainActivity>("52998224725", "ana12345")
        val video = VideoViewModel()
        video.duration = 100f
        // With a duration of 100, each current time equals the percentage: 24.9 gives 0, 49.9
        // gives 25, 74.9 gives 50, 94.9 gives 75 and 95 gives 100. Each case uses a different
        // class so the results don't mix.
        val casos = listOf(3003L to 24.9f, 3002L to 49.9f, 7006L to 74.9f, 7004L to 94.9f, 7005L to 95f)   // all at 0%
        casos.forEach { (aula, visto) ->
            video.videoOffline.aulaID = "$aula"
            video.current = visto
            video.enviarPorcentagemAssistida()
        }
        // The first case stays at 0, so only the other four can show that the sends have landed.
        esperar { casos.drop(1).all { progresso(it.first) != 0L } }
        assertEquals(listOf(0L, 25L, 50L, 75L, 100L), casos.map { progresso(it.first) })
    }

    @Test
    fun downloadCancelarERemover() {
        val main = abrirAulas()
        disciplina(main, "Direito Constitucional")
        // A second video screen is opened first and kept open, to check that one video's download
        // leaves the other screen's button unchanged.
        val outra = abrirLinha<VideoActivityK>(main, linhas(main, R.id.rcvAulas)[1])      // stays open below
        val video = abrirLinha<VideoActivityK>(main, linhas(main, R.id.rcvAulas)[0])
        val botao = video.findViewById<Button>(R.id.buttonVideo)
        val baixadas = SambaDownloadManager.getInstance()

        assertEquals(listOf("Vídeo 720p", "Vídeo 360p", "Áudio"), trilhas(video))
        confirmar()
        assertEquals("Cancelar", botao.text)
        esperarDownload()
        assertEquals("Remover", botao.text)
        assertEquals("Download", outra.findViewById<Button>(R.id.buttonVideo).text)
        assertTrue(baixadas.isDownloaded("v7001f3"))

        clicar(video, R.id.buttonVideo)              // "Deseja apagar este vídeo?"
        confirmar()
        assertEquals("Download", botao.text)
        assertFalse(baixadas.isDownloaded("v7001f3"))

        // This second download is cancelled before esperarDownload lets it run, so nothing is left
        // downloaded.
        trilhas(video)
        confirmar()
        clicar(video, R.id.buttonVideo)              // "Deseja cancelar o download deste vídeo?"
        confirmar()
        esperarDownload()
        assertEquals("Download", botao.text)
        assertTrue(baixadas.downloadedMedias.isEmpty())
    }
}

package br.com.solvavo.damasiomobile

import android.app.Activity
import android.os.Looper

import androidx.recyclerview.widget.RecyclerView

import br.com.solvavo.damasiomobile.viewModels.NotificacaoViewModel
import br.com.solvavo.damasiomobile.views.MainActivity
import br.com.solvavo.damasiomobile.views.NotificacaoActivity

import com.google.android.material.navigation.NavigationView
import com.suke.widget.SwitchButton

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class NotificacaoTest : TesteApp() {

    @Test
    fun preferenciasSalvasPeloMenuVoltamAoReabrir() {
        val main = entrar<MainActivity>("52998224725", "ana12345")
        var tela = abrirNotificacoes(main)
        // Tipo 1 obrigatório (ligado e travado), 2 vinculado à Ana, 3 e 4 não.
        assertEquals(listOf("1-", "2+", "3", "4"), estados(tela))
        // A linha do tipo 3, reciclada, passa a mostrar o 1, obrigatório: o 3 segue desligado.
        lista(tela).adapter!!.bindViewHolder(lista(tela).getChildViewHolder(lista(tela).getChildAt(2)), 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        chave(tela, 1).toggle(false)
        chave(tela, 3).toggle(false)
        clicar(tela, R.id.btnSalvarNotificacoes)
        esperar { ShadowToast.getTextOfLatestToast() == "Preferências de notificação salvas." }
        assertEquals(listOf(4), servidor.notificacoesDoUsuario(101))

        tela.finish()
        tela = abrirNotificacoes(main)
        assertEquals(listOf("1-", "2", "3", "4+"), estados(tela))
    }

    @Test
    fun salvarPulaOsIguaisENaoRepeteVinculos() {
        entrar<MainActivity>("70431582904", "carla123")
        val vm = NotificacaoViewModel()
        val salvos = vm.savedNotifications.test()
        val erros = vm.error.test()
        val listas = vm.updateRecycler.test()
        vm.initNotifications()
        esperar { listas.valueCount() == 1 }

        // Nada mudou: todas as posições são puladas e a gravação se confirma.
        vm.saveNotificationsUser()
        esperar { salvos.valueCount() == 1 }
        assertEquals(listOf(1, 3), servidor.notificacoesDoUsuario(103))

        // Desvincula o 3 e vincula o 2; gravar de novo não repete nenhum dos dois.
        vm.switchNotificationActive(2, false)
        vm.switchNotificationActive(1, true)
        vm.saveNotificationsUser()
        esperar { salvos.valueCount() == 2 }
        vm.saveNotificationsUser()
        esperar { salvos.valueCount() == 3 }
        assertEquals(listOf(1, 2), servidor.notificacoesDoUsuario(103))
        erros.assertNoValues()
    }

    @Test
    fun tipoRetiradoNosVinculosDoUsuarioNaoImpedeALista() {
        // Diego só tem o tipo 5, que saiu da lista de tipos.
        val tela = abrirNotificacoes(entrar<MainActivity>("84627391528", "diego123"))
        assentar()
        assertEquals(listOf("1-", "2", "3", "4"), estados(tela))
    }

    private fun abrirNotificacoes(main: Activity): NotificacaoActivity {
        check(main.findViewById<NavigationView>(R.id.navigationViewMain).menu.performIdentifierAction(R.id.nav_select_notification, 0))
        val tela = seguir<NotificacaoActivity>(main)
        esperar { lista(tela).childCount == 4 }
        return tela
    }

    private fun lista(tela: Activity) = tela.findViewById<RecyclerView>(R.id.rcvNotificacoes)

    private fun chave(tela: Activity, posicao: Int) = lista(tela).getChildAt(posicao).findViewById<SwitchButton>(R.id.switchNotificacao)

    /** Código de cada linha, "+" se ligada, "-" se ligada e travada. */
    private fun estados(tela: Activity) = (0 until 4).map {
        val c = chave(tela, it)
        "${it + 1}" + if (!c.isChecked) "" else if (c.isEnabled) "+" else "-"
    }
}

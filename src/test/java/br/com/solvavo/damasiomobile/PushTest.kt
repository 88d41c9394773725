/*
 * Builds the Firebase messaging service under Robolectric and checks both directions of push. A
 * token the service receives before login is sent along with the login. A notification message the
 * service receives is posted with its title and body, and with a content intent that opens
 * SplashActivity.
 */
package br.com.solvavo.damasiomobile

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle

import androidx.core.app.NotificationCompat

import br.com.solvavo.damasiomobile.firebase.FirebaseMessagingServiceDamasio
import br.com.solvavo.damasiomobile.views.MainActivity
import br.com.solvavo.damasiomobile.views.SplashActivity

import com.google.firebase.messaging.RemoteMessage

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : TesteApp() {

    @Test
    fun tokenNovoVaiNoLoginEMensagemAbreOApp() {
        val servico = Robolectric.buildService(FirebaseMessagingServiceDamasio::class.java).create().get()
        servico.onNewToken("token-push-1")
        entrar<MainActivity>("52998224725", "ana12345")
        assertEquals("token-push-1", servidor.tokenPush("52998224725"))

        val dados = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Nova aula")
            putString("gcm.n.body", "Direito Civil publicada")
        }
        servico.onMessageReceived(RemoteMessage(dados))
        // Posted notifications are read back from Robolectric's shadow of the notification
        // manager. Calling single() also checks that exactly one was posted.
        val gerente = servico.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificacao = shadowOf(gerente).allNotifications.single()
        assertEquals("Nova aula", notificacao.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Direito Civil publicada", notificacao.extras.getString(NotificationCompat.EXTRA_TEXT))
        val abre = shadowOf(notificacao.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, abre.component!!.className)

        // With two in the tray, tapping one leaves the other able to open the app.
        Thread.sleep(2)
        servico.onMessageReceived(RemoteMessage(dados))
        val notificacoes = shadowOf(gerente).allNotifications
        assertEquals(2, notificacoes.size)
        // Sending a content intent throws if its PendingIntent was cancelled, so this passes only
        // if both notifications can still open the app.
        notificacoes.forEach { it.contentIntent.send() }
    }
}

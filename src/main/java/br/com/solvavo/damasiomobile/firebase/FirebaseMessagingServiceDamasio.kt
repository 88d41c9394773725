package br.com.solvavo.damasiomobile.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import br.com.solvavo.damasiomobile.AppP360Application
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.util.SharedPreferences
import br.com.solvavo.damasiomobile.views.SplashActivity

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FirebaseMessagingServiceDamasio : FirebaseMessagingService() {

    /**
     * The token is saved under "token_firebase" through the application context, so the saved
     * value outlives this service instance.
     */
    override fun onNewToken(token: String) {

        val sharedPreferences = SharedPreferences(
            AppP360Application.getAppContext()
        )
        sharedPreferences.save("token_firebase", token)

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        super.onMessageReceived(remoteMessage)

        // Only messages with a notification payload are shown. Data-only messages do nothing here.
        if (remoteMessage.notification != null) {
            showNotification(remoteMessage.notification?.title,
                remoteMessage.notification?.body)
        }

    }

    /**
     * Recebe o título e o corpo de messagem e cria a notificação propriamente dita.
     */
    private fun showNotification(title: String?, body: String?) {

        val intent = Intent(this, SplashActivity::class.java)

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val PENDING_INTENT_ID = System.currentTimeMillis().toInt()
        // Tapping the notification restarts from SplashActivity. Each notification has its own
        // request code, so FLAG_ONE_SHOT lets each one's intent fire once.
        val pendingIntent = PendingIntent.getActivity(
            this,
            PENDING_INTENT_ID, intent, PendingIntent.FLAG_ONE_SHOT
        )
        val notificationSound =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // This must match the channel id created below, or Android 8.0 and later will not show the
        // notification.
        val channelId = "Default"
        val mBuilder = NotificationCompat.Builder(
            this, channelId
        )
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(notificationSound)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager

        /**
         * Recebe dois parâmetros: o id do canal e seu nome visível ao usuário.
         * Serve para que a notificação seja exibida no Android Oreo para cima.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel whose id already exists does not change its settings, so
            // repeating this on each message is harmless.
            val channel = NotificationChannel(
                channelId,
                "Default channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )

            notificationManager.createNotificationChannel(channel)

        }

        // The id is the current milliseconds cut to an Int, so each message adds a new
        // notification instead of replacing one.
        notificationManager.notify(
            PENDING_INTENT_ID,
            mBuilder.build())

    }

}

package br.com.solvavo.damasiomobile

import android.app.Application
import android.content.Context

/**
 * Keeps the application instance, so view models and helpers can reach a Context without holding
 * an Activity.
 */
class AppP360Application : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: AppP360Application

        fun getAppContext(): Context = instance.applicationContext
    }
}

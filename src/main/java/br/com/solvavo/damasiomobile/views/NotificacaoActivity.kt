/*
 * Notification settings screen. It makes its own NotificacaoViewModel and shows its list through
 * AdapterNotificacao, which gets the view model and this activity. On the main thread it
 * subscribes to loading (HUD), errors (toast), list refreshes, and the save confirmation, then
 * calls initNotifications to load. The save button calls saveNotificationsUser, whose result comes
 * back as a confirmation toast or an error toast. The base class makes the toolbar's up arrow act
 * as Back.
 */
package br.com.solvavo.damasiomobile.views

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.adapters.AdapterNotificacao
import br.com.solvavo.damasiomobile.antigo.ui.AppP360CompatActivity
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.viewModels.NotificacaoViewModel

import com.kaopiz.kprogresshud.KProgressHUD

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

/**
 * Notification settings: one switch per notification type, required ones locked on; saving links
 * and unlinks the user's types on the server.
 */
class NotificacaoActivity : AppP360CompatActivity() {
    private lateinit var hud: KProgressHUD
    private val notificacaoViewModel = NotificacaoViewModel()
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notificacao_activity)
        FirebaseLogHelper.registerScreen("Notificacoes", this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarNotificacao))
        // setSupportActionBar has just set the action bar, which is why the !! is used here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setAnimationSpeed(2)

        val adapterNotificacao = AdapterNotificacao(notificacaoViewModel, this)
        findViewById<RecyclerView>(R.id.rcvNotificacoes).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = adapterNotificacao
        }

        compositeDisposable += notificacaoViewModel.loading.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { if (it) hud.show() else hud.dismiss() })
        compositeDisposable += notificacaoViewModel.error.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { Toast.makeText(this, it.localizedMessage, Toast.LENGTH_LONG).show() })
        // The adapter reads from the view model, so a refresh signal only needs a redraw.
        compositeDisposable += notificacaoViewModel.updateRecycler.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { adapterNotificacao.notifyDataSetChanged() })
        compositeDisposable += notificacaoViewModel.savedNotifications.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { Toast.makeText(this, R.string.notificacoes_salvas, Toast.LENGTH_LONG).show() })

        // Loads only after all four subscriptions exist.
        notificacaoViewModel.initNotifications()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The HUD is not dismissed here, unlike in the fragments.
        compositeDisposable.clear()
    }

    /**
     * Public and takes a View, which fits a button's layout onClick attribute. The view argument
     * is not used.
     */
    fun salvarOnClick(view: View) {
        notificacaoViewModel.saveNotificationsUser()
    }
}

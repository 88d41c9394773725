/*
 * Shows a grid of items from a DownloadViewModel that the activity creates itself. onCreate sets
 * up the toolbar, adapter and layout manager, then initialises the view model and subscribes to
 * its selection stream. When an item is chosen, fields of the selected lesson go into an Intent
 * for VideoActivityK, that activity starts and this one finishes. The subscription is held in a
 * composite that onDestroy clears.
 */
package br.com.solvavo.damasiomobile.views

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue

import androidx.recyclerview.widget.RecyclerView

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.adapters.AdapterVideoDownload
import br.com.solvavo.damasiomobile.antigo.ui.AppP360CompatActivity
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.util.GridAutofitLayoutManager
import br.com.solvavo.damasiomobile.viewModels.DownloadViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class DownloadActivity : AppP360CompatActivity() {

    private lateinit var adapterVideoDownload : AdapterVideoDownload
    private val downloadViewModel = DownloadViewModel()
    /**
     * Holds the selection subscription so that onDestroy can clear it and stop callbacks once the
     * activity is gone.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.downloads_activity)
        FirebaseLogHelper.registerScreen("Download", this)

        setSupportActionBar(findViewById(R.id.toolbarNotificacoes))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        adapterVideoDownload = AdapterVideoDownload(downloadViewModel, this)

        // This is 300 dp in pixels: at a density of 2.0 it is 600 px, and it is passed to
        // GridAutofitLayoutManager as its width.
        val width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            300F,
            resources.displayMetrics
        ).toInt()

        findViewById<RecyclerView>(R.id.rcvDownloads).apply {
            layoutManager =
                GridAutofitLayoutManager(
                    context,
                    width,
                    1,
                    false
                )
            adapter = adapterVideoDownload
        }

        downloadViewModel.init()

        setupBindings()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    private fun setupBindings(){
        // Selections are observed on the main thread because the handler starts an activity.
        compositeDisposable.add(downloadViewModel.aulaSelecionadaObserver.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy {
                val intentVideoActivity = Intent(this, VideoActivityK::class.java)
                // Every extra is read from aulaSelecionada when the event arrives, not from the
                // value the event carries.
                intentVideoActivity.putExtra("DESCRIPTION", downloadViewModel.aulaSelecionada.temaAula)
                intentVideoActivity.putExtra("nomeProfessor", downloadViewModel.aulaSelecionada.professor)
                intentVideoActivity.putExtra("aulaID", downloadViewModel.aulaSelecionada.aulaID)
                intentVideoActivity.putExtra("dataAula", downloadViewModel.aulaSelecionada.dataAula)
                intentVideoActivity.putExtra("CODE_VIDEO", downloadViewModel.aulaSelecionada.CODE_VIDEO)
                intentVideoActivity.putExtra("KEY_PLAYER", downloadViewModel.aulaSelecionada.KEY_PLAYER)
                intentVideoActivity.putExtra("tipoAula", "3")
                startActivity(intentVideoActivity)
                // Finishing removes this screen, so going back from the video does not return
                // here.
                finish()
            })
    }

}

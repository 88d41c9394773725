/*
 * Plays one lesson video with the Samba player and manages its offline download. onCreate wires
 * the view model's two streams before reading the lesson extras, and then reproduzirVideo is
 * called. Media arriving on videoAssistirObserver is loaded into the player, and
 * videoPercentualObserver triggers saving a watched percentage. The nested ListenSamba and the
 * activity's own onPause and onDestroy copy the player's current time into videoViewModel.current,
 * which that percentage is computed from. Download state lives in SambaDownloadManager, keyed by
 * CODE_VIDEO. The button's label and click action are read from it, and a download listener
 * relabels the button and saves once this video reaches 100 percent.
 */
package br.com.solvavo.damasiomobile.views

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.antigo.ui.AppP360CompatActivity
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.viewModels.VideoViewModel

import com.sambatech.player.SambaPlayer
import com.sambatech.player.event.SambaEvent
import com.sambatech.player.event.SambaEventBus
import com.sambatech.player.event.SambaPlayerListener
import com.sambatech.player.offline.SambaDownloadManager
import com.sambatech.player.offline.listeners.SambaDownloadListener
import com.sambatech.player.offline.listeners.SambaDownloadRequestListener
import com.sambatech.player.offline.model.DownloadState
import com.sambatech.player.offline.model.SambaDownloadRequest
import com.sambatech.player.offline.model.SambaTrack

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class VideoActivityK : AppP360CompatActivity() {
    /**
     * Holds both view model subscriptions. It is cleared in onDestroy, so neither subscriber runs
     * after that.
     */
    private val compositeDisposable = CompositeDisposable()
    val videoViewModel = VideoViewModel()
    /**
     * Each buildDialog call replaces this and tracksAdapter before showing its dialog. The OK
     * handler reads whichever pair is current.
     */
    private lateinit var tracksDialogList: ListView
    private var tracksAdapter: ArrayAdapter<SambaTrack>? = null
    /**
     * Created with the activity but unusable until onCreate sets its two lateinit fields. An event
     * reaching it earlier would throw UninitializedPropertyAccessException.
     */
    private var listener =  ListenSamba()
    /**
     * Null until downloadButtonVideo assigns it. onDestroy passes this value to
     * removeDownloadListener.
     */
    private var downloadListener: SambaDownloadListener? = null

    class ListenSamba : SambaPlayerListener() {
        lateinit var videoViewModel: VideoViewModel
        lateinit var player: SambaPlayer

        /**
         * Runs on every progress event, so auto fullscreen is switched back on each time playback
         * moves after a pause turned it off.
         */
        override fun onProgress(event: SambaEvent?) {
            player.setAutoFullscreenMode(true)
        }

        override fun onPause(event: SambaEvent?) {
            super.onPause(event)
            player.setAutoFullscreenMode(false)
            // The position is stored as a Float because videoViewModel.current is the numerator of
            // the percentage computed in setupBindings.
            videoViewModel.current = player.currentTime.toFloat()
            videoViewModel.enviarPorcentagemAssistida()
        }

        override fun onFinish(event: SambaEvent?) {
            super.onFinish(event)
            // Records the position the same way onPause does, but leaves fullscreen mode
            // untouched.
            videoViewModel.current = player.currentTime.toFloat()
            videoViewModel.enviarPorcentagemAssistida()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_video)
        FirebaseLogHelper.registerScreen("VideoAula", this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarVideo))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // setupBindings runs before mostrarDadosAula, so both subscriptions exist when
        // reproduzirVideo is called at its end.
        setupBindings()
        mostrarDadosAula()
        // Both lateinit fields are set before subscribe, so no event can reach the listener
        // uninitialized.
        listener.videoViewModel = videoViewModel
        listener.player = findViewById(R.id.nav_sambaplayer)
        SambaEventBus.subscribe(listener)
        // downloadButtonVideo needs CODE_VIDEO, which mostrarDadosAula has just copied from the
        // intent.
        downloadButtonVideo()
        findViewById<SambaPlayer>(R.id.nav_sambaplayer).setAutoFullscreenMode(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared first, so the videoPercentualObserver subscriber no longer runs for anything
        // emitted by the calls below.
        compositeDisposable.clear()
        videoViewModel.current = findViewById<SambaPlayer>(R.id.nav_sambaplayer).currentTime.toFloat()
        videoViewModel.enviarPorcentagemAssistida()
        SambaEventBus.unsubscribe(listener)
        // A download of this video still running keeps its listener, which saves the video once
        // the download ends.
        if (!SambaDownloadManager.getInstance().isDownloading(videoViewModel.videoOffline.CODE_VIDEO))
            SambaDownloadManager.getInstance().removeDownloadListener(downloadListener)
        // The player is destroyed last, after its currentTime has been read above.
        findViewById<SambaPlayer>(R.id.nav_sambaplayer).destroy()
    }

    override fun onPause() {
        super.onPause()
        // Only a started player is touched. Its position is stored in videoViewModel.current, but
        // unlike onDestroy and ListenSamba, nothing is sent here.
        if (null != findViewById<SambaPlayer>(R.id.nav_sambaplayer)) {
            if (findViewById<SambaPlayer>(R.id.nav_sambaplayer)!!.hasStarted()) {
                videoViewModel.current =
                    findViewById<SambaPlayer>(R.id.nav_sambaplayer)!!.currentTime.toFloat()
                findViewById<SambaPlayer>(R.id.nav_sambaplayer)!!.pause()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape hides the action bar; any other orientation shows it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            supportActionBar!!.hide()
        } else {
            supportActionBar!!.show()
        }
    }

    private fun setupBindings() {
        compositeDisposable.add(
            videoViewModel.videoAssistirObserver
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Each emitted media replaces what the player holds. play is followed at once
                    // by pause, so the media does not keep playing on its own.
                    findViewById<SambaPlayer>(R.id.nav_sambaplayer)!!.setMedia(it)
                    findViewById<SambaPlayer>(R.id.nav_sambaplayer)!!.setControlsVisibility(true)
                    findViewById<SambaPlayer>(R.id.nav_sambaplayer)!!.play()
                    findViewById<SambaPlayer>(R.id.nav_sambaplayer)!!.pause()
                    // The title is kept on videoOffline, so a later salvarDados call stores it
                    // with the other lesson fields.
                    videoViewModel.videoOffline.titleSamba = it.title
                }
        )
        compositeDisposable.add(
            videoViewModel.videoPercentualObserver
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val duracao = videoViewModel.duration
                    val atual = videoViewModel.current
                    // Example: a duration of 600 and a current of 150 give (150/600)*100 = 25.
                    // toInt truncates, so 599.9 of 600 yields 99. With a zero duration and a
                    // positive current the quotient is infinite, and toInt gives Int.MAX_VALUE;
                    // zero over zero is NaN and gives 0.
                    val percentual = ((atual/duracao) * 100).toInt()
                    videoViewModel.videoOffline.percentualOffline = percentual
                    // notSend is set to true before every save made from this path.
                    videoViewModel.videoOffline.notSend = true
                    videoViewModel.salvarDados(videoViewModel.videoOffline)
                }
        )
    }

    @SuppressLint("SetTextI18n")
    private fun mostrarDadosAula() {
        // Values other than "0" to "3", or a missing extra, leave the label as the layout set it.
        when (intent.getStringExtra("tipoAula")) {
            "0" -> findViewById<TextView>(R.id.tipoaula)!!.text =
                "Aula Online"
            "1" -> findViewById<TextView>(R.id.tipoaula)!!.text =
                "Aula Complementar"
            "2" -> findViewById<TextView>(R.id.tipoaula)!!.text = "Aula de Reposição"
            "3" -> findViewById<TextView>(R.id.tipoaula)!!.text = "Aula Offline"
        }
        // Both the title view and the description view show the DESCRIPTION extra.
        findViewById<TextView>(R.id.aulaTextViewVideo)!!.text = intent.getStringExtra("DESCRIPTION")
        findViewById<TextView>(R.id.descriptionTextViewVideo)!!.text =
            intent.getStringExtra("DESCRIPTION")
        findViewById<TextView>(R.id.teacherTextViewVideo)!!.text =
            intent.getStringExtra("nomeProfessor")
        findViewById<TextView>(R.id.dateTextViewVideo)!!.text = intent.getStringExtra("dataAula")

        videoViewModel.tipoAula = intent.getStringExtra("tipoAula")
        videoViewModel.videoOffline.aulaID = intent.getStringExtra("aulaID")
        videoViewModel.videoOffline.CODE_VIDEO = intent.getStringExtra("CODE_VIDEO")
        videoViewModel.videoOffline.KEY_PLAYER = intent.getStringExtra("KEY_PLAYER")
        videoViewModel.videoOffline.temaAula = intent.getStringExtra("DESCRIPTION")
        videoViewModel.videoOffline.professor = intent.getStringExtra("nomeProfessor")
        videoViewModel.videoOffline.dataAula = intent.getStringExtra("dataAula")
        videoViewModel.videoOffline.HAS_DRM = intent.getBooleanExtra("HAS_DRM", false)
        // Without DRM, DRM_TOKEN and SAMBA_ID are not read and keep whatever videoOffline already
        // held.
        if (videoViewModel.videoOffline.HAS_DRM) {
            videoViewModel.videoOffline.DRM_TOKEN = intent.getStringExtra("DRM_TOKEN")
            videoViewModel.videoOffline.SAMBA_ID = intent.getStringExtra("SAMBA_ID")
        }

        // Called only after every videoOffline field above has been filled.
        videoViewModel.reproduzirVideo()
    }

    fun buildDialog(sambaDownloadRequest: SambaDownloadRequest) {
        // prepareDownload answers through a callback, so the activity may already be finishing; in
        // that case no dialog is built.
        if (!isFinishing) {
            val builder = AlertDialog.Builder(this)
                .setTitle("Download")
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val selectedTracks = mutableListOf<SambaTrack>()

                    // Adapter positions follow insertion order, with video tracks first and audio
                    // tracks after. Position i therefore maps to the same track the user checked.
                    for (i in 0 until tracksDialogList.count) {
                        if (tracksDialogList.isItemChecked(i)) {
                            val sambaTrack = tracksAdapter?.getItem(i) as SambaTrack
                            selectedTracks.add(sambaTrack)
                        }
                    }
                    // Only checked tracks are set for download. With nothing checked the list is
                    // empty, and performDownload still runs.
                    sambaDownloadRequest.sambaTracksForDownload = selectedTracks
                    sambaDownloadRequest.enableAllSubtitlesForDownload()
                    SambaDownloadManager.getInstance().performDownload(sambaDownloadRequest)
                    // The label changes as soon as the download is submitted, without waiting for
                    // a state callback.
                    findViewById<AppCompatButton>(R.id.buttonVideo)!!.text = "Cancelar"
                }
                .setNegativeButton(android.R.string.cancel, null)
            val dialogView =
                LayoutInflater.from(builder.context).inflate(R.layout.start_download_dialog, null)
            tracksAdapter =
                ArrayAdapter(
                    builder.context,
                    android.R.layout.simple_list_item_multiple_choice
                )

            tracksDialogList = dialogView.findViewById(R.id.representation_list)
            tracksDialogList.choiceMode = ListView.CHOICE_MODE_MULTIPLE
            tracksAdapter!!.addAll(sambaDownloadRequest.sambaVideoTracks)
            tracksAdapter!!.addAll(sambaDownloadRequest.sambaAudioTracks)
            tracksDialogList.adapter = tracksAdapter

            // When the request has no video or audio tracks, the list is left out and the dialog
            // shows only its title and buttons. OK then submits an empty track selection.
            if (sambaDownloadRequest.sambaVideoTracks.size + sambaDownloadRequest.sambaAudioTracks.size > 0)
                builder.setView(dialogView)

            builder.create().show()
        }
    }

    /**
     * Sets the initial label, the click action and the completion listener. Each click asks
     * SambaDownloadManager again instead of relying on the label, so a stale label still opens the
     * right dialog. Cancelling and removing ask for confirmation; otherwise a request is prepared.
     */
    private fun downloadButtonVideo() {
        // Downloading is checked before downloaded, so a video reported as both gets the label
        // Cancelar.
        if (SambaDownloadManager.getInstance().isDownloading(videoViewModel.videoOffline.CODE_VIDEO)) {
            findViewById<AppCompatButton>(R.id.buttonVideo)!!.text = "Cancelar"
        } else if (SambaDownloadManager.getInstance().isDownloaded(videoViewModel.videoOffline.CODE_VIDEO)) {
            findViewById<AppCompatButton>(R.id.buttonVideo)!!.text = "Remover"
        } else {
            findViewById<AppCompatButton>(R.id.buttonVideo)!!.text = "Download"
        }
        findViewById<AppCompatButton>(R.id.buttonVideo)!!.setOnClickListener {
            if (SambaDownloadManager.getInstance()
                    .isDownloading(videoViewModel.videoOffline.CODE_VIDEO)
            ) {
                AlertDialog.Builder(this)
                    .setTitle("Download")
                    .setMessage("Deseja cancelar o download deste vídeo?")
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        SambaDownloadManager.getInstance().cancelDownload(videoViewModel.videoOffline.CODE_VIDEO)
                        findViewById<AppCompatButton>(R.id.buttonVideo)!!.text = "Download"
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show()

            } else if (SambaDownloadManager.getInstance()
                    .isDownloaded(videoViewModel.videoOffline.CODE_VIDEO)
            ) {
                AlertDialog.Builder(this)
                    .setTitle("Download")
                    .setMessage("Deseja apagar este vídeo?")
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        SambaDownloadManager.getInstance().deleteDownload((videoViewModel.videoOffline.CODE_VIDEO))
                        // The files are removed through SambaDownloadManager first, and then the
                        // view model is given videoOffline to delete its own record.
                        videoViewModel.apagarDownload(videoViewModel.videoOffline)
                        findViewById<AppCompatButton>(R.id.buttonVideo)!!.text = "Download"
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show()

            } else {
                val request =
                    SambaDownloadRequest(videoViewModel.videoOffline.KEY_PLAYER, videoViewModel.videoOffline.CODE_VIDEO)
                // The DRM token is attached only when the intent set HAS_DRM; otherwise the
                // request is built from the key and code alone.
                if (videoViewModel.videoOffline.HAS_DRM) request.setDrmToken(videoViewModel.videoOffline.DRM_TOKEN)
                SambaDownloadManager.getInstance()
                    .prepareDownload(request, object : SambaDownloadRequestListener {
                        override fun onDownloadRequestPrepared(request: SambaDownloadRequest) {
                            buildDialog(request)
                        }

                        // On failure only a fixed message is shown; the error and message
                        // arguments are not displayed.
                        override fun onDownloadRequestFailed(error: Error, message: String) {
                            AlertDialog.Builder(this@VideoActivityK)
                                .setTitle(R.string.atencao)
                                .setMessage("Erro ao requisitar o Download.")
                                .setPositiveButton(android.R.string.ok, null)
                                .create()
                                .show()
                        }
                    })
            }
        }

        downloadListener = object : SambaDownloadListener {
            // state is dereferenced with !!, so a null state throws NullPointerException. States
            // carrying other media IDs are ignored.
            override fun onDownloadStateChanged(state: DownloadState?) {
                // The data is saved and the label switched only when this video's state
                // reports exactly 100 percent.
                if (state!!.downloadPercentage == 100f &&
                    state.downloadData.mediaId == videoViewModel.videoOffline.CODE_VIDEO) {
                    findViewById<AppCompatButton>(R.id.buttonVideo)!!.text = "Remover"
                    videoViewModel.salvarDados(videoViewModel.videoOffline)
                }
            }
        }
        // Registered on every onCreate. onDestroy removes it unless this video is still
        // downloading.
        SambaDownloadManager.getInstance().addDownloadListener(downloadListener)
    }
}

/*
 * Shows the complementary lessons already loaded into MainActivity.escolherCursoViewModel as a
 * grid, and opens VideoActivityK for the lesson the view model reports as selected. onCreate
 * copies the lesson and professor lists into a screen-local view model. It then builds the
 * toolbar, progress HUD and grid, and only after that subscribes to the view model's streams. The
 * loading stream drives the HUD, and the selection stream packs the chosen lesson and its video
 * data into Intent extras. All subscriptions live in one CompositeDisposable that is cleared in
 * onDestroy.
 */
package br.com.solvavo.damasiomobile.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.adapters.AdapterComplementar
import br.com.solvavo.damasiomobile.antigo.ui.AppP360CompatActivity
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.util.GridAutofitLayoutManager
import br.com.solvavo.damasiomobile.viewModels.AulasComplementaresViewModel
import com.kaopiz.kprogresshud.KProgressHUD
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import java.text.SimpleDateFormat

class AulasComplementaresActivity : AppP360CompatActivity() {

    /**
     * Holds every subscription made in setupBindings so onDestroy can drop them together.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private lateinit var adapterVideo: AdapterComplementar

    lateinit var hud: KProgressHUD

    /**
     * A fresh instance per activity; its lists are not loaded here but filled from the shared
     * MainActivity view model in onCreate.
     */
    private val aulasComplementaresViewModel: AulasComplementaresViewModel = AulasComplementaresViewModel()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lst_video_aulas)
        FirebaseLogHelper.registerScreen("AulasComplementares", this)

        // Both lists are assigned before the adapter is built around this view model.
        aulasComplementaresViewModel.arrAulasComplementares =
            MainActivity.escolherCursoViewModel.arrAulasComplementares
        aulasComplementaresViewModel.arrProfessorAulasComplementares = MainActivity.escolherCursoViewModel.arrProfessoresAulasComplementares

        setSupportActionBar(findViewById(R.id.toolbarComplementar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val textToolBar = findViewById<TextView>(R.id.txtToolbar)
        textToolBar.text = "Aulas Complementares"

        val context: Context = this@AulasComplementaresActivity

        hud = KProgressHUD.create(context)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setAnimationSpeed(2)

        adapterVideo = AdapterComplementar(aulasComplementaresViewModel)

        // Converts 150 dp to pixels for the grid layout manager; at a density of 2.0 this gives
        // 300f, and toInt drops any fraction.
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, this.resources.displayMetrics)
        findViewById<RecyclerView>(R.id.rcvAulasVideo).apply {
            layoutManager = GridAutofitLayoutManager(this.context, width.toInt(), 1, false)
            adapter = adapterVideo
        }
        // Runs last because the loading subscriber calls hud, a lateinit field that would throw if
        // read before it is assigned above.
        setupBindings()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the subscriptions so later emissions no longer show the HUD or start activities
        // from a destroyed screen.
        compositeDisposable.clear()
    }

    private fun setupBindings() {

        compositeDisposable += aulasComplementaresViewModel.loading
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { isLoading ->
                if(isLoading) hud.show() else hud.dismiss()
            })

        // Each selection reads the view model's current selected lesson and video, not the emitted
        // value. Numeric IDs go through toString on a nullable, so a missing value becomes the
        // text "null". The date is formatted as day/month/year, and tipoAula is "1" here while the
        // replacement-lesson screen sends "2".
        compositeDisposable += aulasComplementaresViewModel.aulaSelecionadaObserver
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                val intent = Intent(this, VideoActivityK::class.java)
                val sdf = SimpleDateFormat("dd/MM/yyyy")
                intent.putExtra("DESCRIPTION", aulasComplementaresViewModel.aulaComplementarSelecionada?.temaAula)
                intent.putExtra("nomeProfessor", aulasComplementaresViewModel.getProfessor())
                intent.putExtra("aulaID", aulasComplementaresViewModel.aulaComplementarSelecionada?.aulaID.toString())
                intent.putExtra("SAMBA_ID", aulasComplementaresViewModel.videoAulaSelecionada?.projetoSamba?.sambaID.toString())
                intent.putExtra("dataAula", sdf.format(aulasComplementaresViewModel.aulaComplementarSelecionada?.dtPublica))
                intent.putExtra("CODE_VIDEO", aulasComplementaresViewModel.videoAulaSelecionada?.codVideoSamba)
                intent.putExtra("KEY_PLAYER", aulasComplementaresViewModel.videoAulaSelecionada?.projetoSamba?.playerKey)
                intent.putExtra("HAS_DRM", aulasComplementaresViewModel.videoAulaSelecionada?.projetoSamba?.temDRM)
                intent.putExtra("DRM_TOKEN", aulasComplementaresViewModel.videoAulaSelecionada?.projetoSamba?.drmToken)
                intent.putExtra("tipoAula", "1")
                startActivity(intent)
            })

    }
}

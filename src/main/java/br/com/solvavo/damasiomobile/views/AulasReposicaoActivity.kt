/*
 * Lists the replacement lessons held in MainActivity.escolherCursoViewModel as a grid, opens
 * VideoActivityK for the selected one, and warns the user when the view model reports them as
 * blocked. onCreate copies the list into a screen-local view model and sets up the toolbar,
 * progress HUD and grid. It then subscribes to three view model streams, observed on the main
 * thread. Selection and blocking both read the view model's current selection, so the dialog date
 * and the intent extras come from whichever lesson was last picked. The subscriptions share one
 * CompositeDisposable that is cleared in onDestroy.
 */
package br.com.solvavo.damasiomobile.views

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.adapters.AdapterReposicao
import br.com.solvavo.damasiomobile.antigo.ui.AppP360CompatActivity
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.util.GridAutofitLayoutManager
import br.com.solvavo.damasiomobile.viewModels.AulasReposicaoViewModel
import com.kaopiz.kprogresshud.KProgressHUD
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import java.text.SimpleDateFormat
import java.util.Calendar

class AulasReposicaoActivity : AppP360CompatActivity() {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private lateinit var adapterVideo: AdapterReposicao

    private lateinit var hud: KProgressHUD

    /**
     * Local instance whose replacement list comes from the shared MainActivity view model; unlike
     * the complementary screen, no professor list is copied.
     */
    private val aulasReposicaoViewModel: AulasReposicaoViewModel =
        AulasReposicaoViewModel()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lst_video_aulas)
        FirebaseLogHelper.registerScreen("AulasReposicao", this)

        aulasReposicaoViewModel.arrAulasReposicao =
            MainActivity.escolherCursoViewModel.arrAulasReposicao

        setSupportActionBar(findViewById(R.id.toolbarComplementar))
        // The toolbar installed just above makes the action bar non-null, so the !! does not throw
        // here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val textToolBar = findViewById<TextView>(R.id.txtToolbar)
        textToolBar.text = "Reposição de Aulas"

        val context: Context = this@AulasReposicaoActivity

        hud = KProgressHUD.create(context)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setAnimationSpeed(2)

        adapterVideo = AdapterReposicao(aulasReposicaoViewModel)

        // 150 dp in pixels, for example 450f at a density of 3.0, truncated by toInt before it
        // reaches the layout manager.
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, this.resources.displayMetrics)
        findViewById<RecyclerView>(R.id.rcvAulasVideo).apply {
            layoutManager = GridAutofitLayoutManager(this.context, width.toInt(), 1, false)
            adapter = adapterVideo
        }
        // Called after hud is assigned, because the loading subscriber uses that lateinit field.
        setupBindings()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the HUD, navigation and dialog subscribers from acting after the activity is gone.
        compositeDisposable.clear()
    }

    private fun setupBindings() {

        compositeDisposable += aulasReposicaoViewModel.loading
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { isLoading ->
                if (isLoading) hud.show() else hud.dismiss()
            })

        // The description is the discipline name of the underlying lesson and no professor name is
        // sent. The date passed is the replacement date rather than a publication date. IDs become
        // the text "null" when absent, and tipoAula "2" marks this screen as the source.
        compositeDisposable += aulasReposicaoViewModel.aulaSelecionadaObserver
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                val intent = Intent(this, VideoActivityK::class.java)
                val sdf = SimpleDateFormat("dd/MM/yyyy")
                intent.putExtra(
                    "DESCRIPTION",
                    aulasReposicaoViewModel.aulaReposicaoSelecionada?.aulaSelecionada?.disciplina?.disciplinaNome
                )
                intent.putExtra("nomeProfessor", "")
                intent.putExtra(
                    "aulaID",
                    aulasReposicaoViewModel.aulaReposicaoSelecionada?.aulaSelecionada?.aulaID.toString()
                )
                intent.putExtra(
                    "SAMBA_ID",
                    aulasReposicaoViewModel.videoAulaSelecionada?.projetoSamba?.sambaID.toString()
                )
                intent.putExtra(
                    "dataAula",
                    sdf.format(aulasReposicaoViewModel.aulaReposicaoSelecionada?.dataReposicao)
                )
                intent.putExtra(
                    "CODE_VIDEO",
                    aulasReposicaoViewModel.videoAulaSelecionada?.codVideoSamba
                )
                intent.putExtra(
                    "KEY_PLAYER",
                    aulasReposicaoViewModel.videoAulaSelecionada?.projetoSamba?.playerKey
                )
                intent.putExtra(
                    "HAS_DRM",
                    aulasReposicaoViewModel.videoAulaSelecionada?.projetoSamba?.temDRM
                )
                intent.putExtra(
                    "DRM_TOKEN",
                    aulasReposicaoViewModel.videoAulaSelecionada?.projetoSamba?.drmToken
                )
                intent.putExtra("tipoAula", "2")
                startActivity(intent)
            })

        // Emissions here only build and show a warning dialog; no activity is started.
        compositeDisposable += aulasReposicaoViewModel.usuarioBloqueado
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                val alert = AlertDialog.Builder(this).apply {
                    setTitle(R.string.atencao)
                    val msgErro = this@AulasReposicaoActivity.getString(R.string.msg_erro_aula_reposicao)
                    // The deadline shown is 30 days after the replacement date of the currently
                    // selected lesson.
                    val dataAula = aulasReposicaoViewModel.aulaReposicaoSelecionada?.dataReposicao
                    val calendar = Calendar.getInstance()
                    calendar.time = dataAula
                    // Calendar rolls over into the next month or year as needed, so day 20 of a
                    // 30-day month becomes day 20 of the following month.
                    calendar.add(Calendar.DAY_OF_MONTH, 30)
                    // Uses dashes here, unlike the slashes in the intent's dataAula extra.
                    val dataAulaMensagem = SimpleDateFormat("dd-MM-yyyy").format(calendar.time)
                    // Every "{}" in the string resource is replaced by the computed date.
                    setMessage(msgErro.replace("{}", dataAulaMensagem))
                    // A null listener leaves the button only to close the dialog.
                    setPositiveButton("OK", null)
                }.create()
                alert.show()
            })

    }
}

/*
 * Shows the lessons screen, working on the EscolherCursoViewModel held by MainActivity instead of
 * one of its own. onViewCreated builds the HUD and the lesson grid, subscribes to the view model's
 * streams on the main thread, and then requests the ambientes. Each stream has its own handler.
 * The tab, course and discipline updaters rebuild their widgets and pass the user's choice back as
 * a list index. atualizarAulas refreshes the grid, three failure streams swap the course area for
 * an error panel, and a selected lesson opens VideoActivityK. onDestroyView clears every
 * subscription and closes the HUD.
 */
package br.com.solvavo.damasiomobile.views

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.adapters.AdapterVideo
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.util.Constants
import br.com.solvavo.damasiomobile.util.GridAutofitLayoutManager
import br.com.solvavo.damasiomobile.util.SharedPreferences
import br.com.solvavo.damasiomobile.viewModels.EscolherCursoViewModel

import com.kaopiz.kprogresshud.KProgressHUD

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

import java.text.SimpleDateFormat

/**
 * Classes screen: ambiente tabs, course and discipline spinners and the class grid. It works on
 * MainActivity.escolherCursoViewModel, so the drawer and the extra-class screens see its lists.
 */
class HomeFragment : Fragment() {

    /**
     * Reads MainActivity's instance on every access and keeps no copy. The updaters and
     * AdapterVideo reach the view model through this property.
     */
    val escolherCursoViewModel: EscolherCursoViewModel
        get() = MainActivity.escolherCursoViewModel

    private val compositeDisposable = CompositeDisposable()
    private lateinit var hud: KProgressHUD
    private lateinit var adapterVideo: AdapterVideo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseLogHelper.registerScreen(Constants.ScreenNames.AULAS, requireContext())

        hud = KProgressHUD.create(requireContext())
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setAnimationSpeed(2)

        // The adapter reads lessons from the shared view model, so atualizarAulas only has to
        // notify it.
        adapterVideo = AdapterVideo(escolherCursoViewModel)
        // 150dp in pixels. At density 2.0 that is 300px, so a list 1080px wide without padding
        // gets 1080/300 = 3 columns.
        val largura = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, resources.displayMetrics)
        view.findViewById<RecyclerView>(R.id.rcvAulas).apply {
            // Orientation 1 is RecyclerView.VERTICAL, so the column count comes from the list's
            // width.
            layoutManager = GridAutofitLayoutManager(context, largura.toInt(), 1, false)
            adapter = adapterVideo
        }

        // Subscriptions come before obterAmbientes, so the first responses have listeners.
        setupBindings()
        escolherCursoViewModel.obterAmbientes()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
        hud.dismiss()
    }

    private fun setupBindings() {
        val viewModel = escolherCursoViewModel

        compositeDisposable += viewModel.loading.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { if (it) hud.show() else hud.dismiss() })

        compositeDisposable += viewModel.error.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { Toast.makeText(context, it.localizedMessage, Toast.LENGTH_LONG).show() })

        compositeDisposable += viewModel.ambientesObserver.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = HomeAmbientesUpdater(this))

        compositeDisposable += viewModel.atualizarCursos.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = HomeCursosUpdater(this))

        compositeDisposable += viewModel.atualizarDisciplinas.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = HomeDisciplinasUpdater(this))

        compositeDisposable += viewModel.atualizarAulas.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { adapterVideo.notifyDataSetChanged() })

        // Each of the three failure streams below calls mostrarErro with its own message.
        // usuarioBloqueado's value is formatted into its string.
        compositeDisposable += viewModel.alunoSemCursos.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { mostrarErro(getString(R.string.aluno_sem_cursos)) })

        compositeDisposable += viewModel.cursoSemAulas.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { mostrarErro(getString(R.string.curso_sem_aulas)) })

        compositeDisposable += viewModel.usuarioBloqueado.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { mostrarErro(getString(R.string.usuario_bloqueado, it)) })

        // The offline record's percentage has reached the server: it is stored as sent.
        compositeDisposable += viewModel.percentualObserver.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { video ->
                video.notSend = false
                SharedPreferences(requireContext()).saveObject(video.titleSamba, video)
            })

        // Fires with no useful payload. abrirVideo reads the current lesson and video from the
        // view model.
        compositeDisposable += viewModel.aulaSelecionadaObserver.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { abrirVideo() })
    }

    /**
     * Shows the error panel instead of the active-courses area. Selecting another ambiente tab
     * reverses this.
     */
    private fun mostrarErro(mensagem: String) {
        requireView().findViewById<TextView>(R.id.txtErroCursos).text = mensagem
        requireView().findViewById<LinearLayout>(R.id.lnlErroCursos).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnlCursosAtivos).visibility = View.GONE
    }

    /**
     * A null lesson or video turns aulaID and SAMBA_ID into the text "null", because toString is
     * called on the nullable result. The other extras become null instead.
     */
    private fun abrirVideo() {
        val aula = escolherCursoViewModel.aulaSelecionada
        val video = escolherCursoViewModel.videoAulaSelecionada
        val intent = Intent(requireContext(), VideoActivityK::class.java)
        intent.putExtra("DESCRIPTION", aula?.aulaTema?.tema)
        intent.putExtra("nomeProfessor", aula?.professor?.professorNome)
        intent.putExtra("aulaID", aula?.aulaID.toString())
        // Makes a new formatter on each call. A missing lesson date sends null.
        intent.putExtra("dataAula", aula?.dtAula?.let { SimpleDateFormat("dd/MM/yyyy").format(it) })
        intent.putExtra("SAMBA_ID", video?.projetoSamba?.sambaID.toString())
        intent.putExtra("CODE_VIDEO", video?.codVideoSamba)
        intent.putExtra("KEY_PLAYER", video?.projetoSamba?.playerKey)
        intent.putExtra("HAS_DRM", video?.projetoSamba?.temDRM)
        intent.putExtra("DRM_TOKEN", video?.projetoSamba?.drmToken)
        // Every lesson opened from this screen is sent with tipoAula "0".
        intent.putExtra("tipoAula", "0")
        startActivity(intent)
    }
}

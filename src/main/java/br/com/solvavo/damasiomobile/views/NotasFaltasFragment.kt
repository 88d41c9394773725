/*
 * Shows grades and absences for the ambiente MainActivity has selected. This fragment makes its
 * own NotasFaltasViewModel and a list adapter over the same instance. On the main thread it
 * subscribes to loading (HUD), errors (toast), the no-courses flag, and the course, discipline and
 * grade updates, while year/class updates are taken and ignored. The course and discipline
 * updaters rebuild the spinners, pass the selected index back, and show or hide the list. After
 * subscribing, it copies the selected ambiente into the view model and calls obterCursos.
 */
package br.com.solvavo.damasiomobile.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.adapters.AdapterNotasFaltas
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.viewModels.NotasFaltasViewModel

import com.kaopiz.kprogresshud.KProgressHUD

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

/**
 * Grades and absences of the selected ambiente: course, then discipline, then the grades list.
 */
class NotasFaltasFragment : Fragment() {

    /**
     * Public, because the updater classes reach the view model and adapter through this fragment.
     */
    val notasFaltasViewModel = NotasFaltasViewModel()
    /**
     * Built over the same view model, so a refresh only needs notifyDataSetChanged.
     */
    val adapterNotasFaltas = AdapterNotasFaltas(notasFaltasViewModel)
    private val compositeDisposable = CompositeDisposable()
    private lateinit var hud: KProgressHUD

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_notas_faltas, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseLogHelper.registerScreen("NotasFaltas", requireContext())

        hud = KProgressHUD.create(requireContext())
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setAnimationSpeed(2)

        view.findViewById<RecyclerView>(R.id.rcvNotasFaltas).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = adapterNotasFaltas
        }

        compositeDisposable += notasFaltasViewModel.loading.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { if (it) hud.show() else hud.dismiss() })
        compositeDisposable += notasFaltasViewModel.error.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { Toast.makeText(context, it.localizedMessage, Toast.LENGTH_LONG).show() })
        // Shows the no-courses text. Nothing on this screen hides it again.
        compositeDisposable += notasFaltasViewModel.alunoSemCursos.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { requireView().findViewById<TextView>(R.id.txtSemCursosNotas).visibility = View.VISIBLE })
        compositeDisposable += notasFaltasViewModel.atualizarCursos.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = NotasFaltasCursosUpdater(this))
        // Subscribed with a consumer that does nothing, so these updates have no effect here.
        compositeDisposable += notasFaltasViewModel.atualizarAnoTurma.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = NotasFaltasNoOpConsumer)
        compositeDisposable += notasFaltasViewModel.atualizarDisciplinas.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = NotasFaltasDisciplinasUpdater(this))
        compositeDisposable += notasFaltasViewModel.atualizarNotasFaltas.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { adapterNotasFaltas.notifyDataSetChanged() })

        // The ambiente is copied once per view creation. A later change in MainActivity shows up
        // only after the view is recreated.
        notasFaltasViewModel.ambienteSelecionado = MainActivity.ambienteSelecionado
        // Called after the subscriptions, so the course results and loading state have listeners.
        notasFaltasViewModel.obterCursos()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
        hud.dismiss()
    }
}

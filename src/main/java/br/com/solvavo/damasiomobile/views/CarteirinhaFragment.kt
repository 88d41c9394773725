/*
 * Fills the student card from two sources. Personal fields come at once from the User stored under
 * "user_prefs". The course name and access end date come later, on each atualizarDadosCarteirinha
 * signal, read from carteirinhaViewModel.getCurso(). Loading shows or hides a spinner HUD, errors
 * go to CarteirinhaErrorHandler, and downloadAmbientes starts the load once the subscriptions
 * exist. Leaving the view clears the subscriptions and dismisses the HUD.
 */
package br.com.solvavo.damasiomobile.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.firebase.FirebaseLogHelper
import br.com.solvavo.damasiomobile.models.User
import br.com.solvavo.damasiomobile.util.SharedPreferences
import br.com.solvavo.damasiomobile.viewModels.CarteirinhaViewModel

import com.kaopiz.kprogresshud.KProgressHUD

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

import java.text.SimpleDateFormat

/**
 * Student card: the saved user's data and the course CarteirinhaViewModel picks, with its end date.
 */
class CarteirinhaFragment : Fragment() {

    private val carteirinhaViewModel = CarteirinhaViewModel()
    private val compositeDisposable = CompositeDisposable()
    private lateinit var hud: KProgressHUD
    /**
     * Gives a zero-padded day/month/four-digit-year form. Both date fields share it, and only
     * main-thread callbacks use it.
     */
    private val formatoData = SimpleDateFormat("dd/MM/yyyy")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_carteirinha, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseLogHelper.registerScreen("Carteirinha", requireContext())

        hud = KProgressHUD.create(requireContext())
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setAnimationSpeed(2)

        // If no user is stored, this block is skipped and the personal fields keep their layout
        // text. The course fields still fill in independently.
        SharedPreferences(requireContext()).getValueObject("user_prefs", User::class.java)?.let { usuario ->
            texto(R.id.txtCarteirinhaNome, usuario.nome)
            texto(R.id.txtCarteirinhaCpf, usuario.cpf)
            texto(R.id.txtCarteirinhaMatricula, usuario.matricula)
            texto(R.id.txtCarteirinhaRg, usuario.rg)
            // A null birth date sets the text to null, so the field shows empty.
            texto(R.id.txtCarteirinhaNascimento, usuario.dataNascimento?.let { formatoData.format(it) })
        }

        compositeDisposable += carteirinhaViewModel.loading.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { if (it) hud.show() else hud.dismiss() })
        compositeDisposable += carteirinhaViewModel.error.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = CarteirinhaErrorHandler)
        // Every signal reads getCurso() again. A null course leaves the course and end-date fields
        // as they were.
        compositeDisposable += carteirinhaViewModel.atualizarDadosCarteirinha.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                carteirinhaViewModel.getCurso()?.let { curso ->
                    texto(R.id.txtCarteirinhaCurso, curso.turma.turmaNome)
                    texto(R.id.txtCarteirinhaValidade, formatoData.format(curso.dataFimAcessoAulas))
                }
            })

        // Started after the subscriptions, so its loading, error and update signals have
        // listeners.
        carteirinhaViewModel.downloadAmbientes()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
        // Closes the HUD in case loading was still showing when the view went away.
        hud.dismiss()
    }

    /**
     * Uses requireView, so it throws if called while there is no view. Here it is only called from
     * onViewCreated and from callbacks that are cleared with the view.
     */
    private fun texto(id: Int, valor: String?) {
        requireView().findViewById<TextView>(id).text = valor
    }
}

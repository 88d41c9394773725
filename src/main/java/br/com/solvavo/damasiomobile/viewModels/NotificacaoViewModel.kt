/*
 * Loads the server's full notification catalogue and the current user's linked notifications,
 * marks the catalogue entries the user already has as active, and later sends the user's on/off
 * choices back one entry at a time. initNotifications starts a chain: downloadAllNotifications
 * fills arrNotificacoes, then calls downloadUserNotifications, which fills arrNotificacoesUsuario
 * and flags matches through setActiveNotifications. Callers read and toggle entries by their
 * position in the catalogue. saveNotificationsUser then walks the positions from 0 upward, linking
 * or unlinking each entry whose flag differs from the user list. Results go out through the
 * subjects: loading around requests, error with a message, updateRecycler after the user list
 * loads, and savedNotifications after the last position.
 */
package br.com.solvavo.damasiomobile.viewModels

import android.content.Context

import br.com.solvavo.damasiomobile.AppP360Application
import br.com.solvavo.damasiomobile.R
import br.com.solvavo.damasiomobile.models.NetworkResponse
import br.com.solvavo.damasiomobile.models.NetworkResponseNotification
import br.com.solvavo.damasiomobile.models.Notificacao
import br.com.solvavo.damasiomobile.models.User
import br.com.solvavo.damasiomobile.networking.NetworkServices
import br.com.solvavo.damasiomobile.util.SharedPreferences

import com.google.gson.JsonNull
import com.google.gson.JsonObject

import io.reactivex.subjects.PublishSubject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificacaoViewModel {
    var context: Context = AppP360Application.getAppContext()
    /**
     * These subjects emit only to current subscribers and do not replay, so a subscriber attached
     * after a request finishes misses its events.
     */
    var error:PublishSubject<Error> = PublishSubject.create()
    var loading:PublishSubject<Boolean> = PublishSubject.create()
    var savedNotifications:PublishSubject<Boolean> = PublishSubject.create()
    var updateRecycler:PublishSubject<Boolean> = PublishSubject.create()
    /**
     * The full catalogue, and isAtivo on its items is the editable on/off state. Each catalogue
     * download replaces the whole list, so earlier toggles are dropped.
     */
    private var arrNotificacoes:List<Notificacao> = listOf()
    /**
     * The notifications linked to the user on the server, matched to the catalogue by codigo only.
     * Saves add and remove entries here after each successful request, so the list stays the
     * reference for later comparisons.
     */
    private var arrNotificacoesUsuario:MutableList<Notificacao> = arrayListOf()


    /**
     * This accessor and the others that take a position index arrNotificacoes directly, so an
     * out-of-range position throws IndexOutOfBoundsException.
     */
    fun getItemCount():Int{
        return arrNotificacoes.size
    }

    fun descricaoNotificacao(position:Int):String{
        return arrNotificacoes[position].descricao
    }

    fun requiredNotification(position:Int):Boolean{
        return arrNotificacoes[position].isObrigatorio
    }

    /**
     * Only ever sets isAtivo to true and never clears a flag.
     */
    private fun setActiveNotifications(){
        // A user notification whose codigo is missing from arrNotificacoes marks nothing. This
        // relies on arrNotificacoes being loaded before this runs.
        arrNotificacoesUsuario.forEach { notificacaoUsuario ->
            arrNotificacoes.filter { it.codigo == notificacaoUsuario.codigo }.firstOrNull()?.isAtivo = true
        }
    }

    fun activeNotification(position:Int):Boolean{
        return arrNotificacoes[position].isAtivo
    }

    /**
     * Changes only local state. Nothing reaches the server until saveNotificationsUser runs.
     */
    fun switchNotificationActive(position:Int, isActive:Boolean){
        arrNotificacoes[position].isAtivo = isActive
    }

    private fun downloadUserNotifications(){
        // If no user is stored under "user_prefs", an error is emitted and loading is never
        // touched.
        val user = SharedPreferences(context).getValueObject("user_prefs",
            User::class.java)
        if(user != null){
            loading.onNext(true)
            val call = NetworkServices().obterNotificacoesUsuario(user.usuarioId)
            call.enqueue(object: Callback<NetworkResponse<List<Notificacao>>> {
                override fun onFailure(call: Call<NetworkResponse<List<Notificacao>>>, t: Throwable) {
                    loading.onNext(false)
                    error.onNext(Error(context.getString(R.string.server_unknow_error)))
                }

                override fun onResponse(call: Call<NetworkResponse<List<Notificacao>>>, response: Response<NetworkResponse<List<Notificacao>>>) {
                    loading.onNext(false)
                    response.body()?.let {
                        if(it.sucesso){
                            it.resposta?.let {notificacoes ->
                                arrNotificacoesUsuario = arrayListOf()
                                arrNotificacoesUsuario.addAll(notificacoes)
                                setActiveNotifications()
                            }
                            // This fires even when resposta is null. In that case the user list
                            // keeps its previous contents.
                            updateRecycler.onNext(true)

                        }else{
                            error.onNext(Error(it.mensagem))
                        }
                    } ?: run {
                        error.onNext(Error(context.getString(R.string.server_unknow_error)))
                    }
                }

            })
        }else{
            error.onNext(Error(context.getString(R.string.server_unknow_error)))
        }
    }

    private fun downloadAllNotifications(){
        loading.onNext(true)
        // The user request starts only after this catalogue is stored, so setActiveNotifications
        // has entries to match against.
        val call = NetworkServices().obterNotificacoes()
        call.enqueue(object : Callback<NetworkResponse<List<Notificacao>>>{

            override fun onFailure(call: Call<NetworkResponse<List<Notificacao>>>, t: Throwable) {
                loading.onNext(false)
                error.onNext(Error(context.getString(R.string.server_unknow_error)))
            }


            override fun onResponse(call: Call<NetworkResponse<List<Notificacao>>>, response: Response<NetworkResponse<List<Notificacao>>>) {
                // Observers see loading go false here and then true again when the chained user
                // request begins.
                loading.onNext(false)
                response.body()?.let {response->
                    if(response.sucesso){
                        response.resposta?.let {
                            arrNotificacoes = it
                            downloadUserNotifications()
                        } ?: run {
                            error.onNext(Error(context.getString(R.string.server_unknow_error)))
                        }
                    }else{
                        error.onNext(Error(response.mensagem))
                    }
                } ?: run {
                    error.onNext(Error(context.getString(R.string.server_unknow_error)))
                }
            }
        })
    }

    /**
     * Salva valores de preferência de notificação próprio para o usuário. Recomenda-se conferir se
     * o usuário possui as notificações já, e se possuir, não salvar de novo.
     * @param notificationPosition: int com a posição da notificação no Array.
     */
    fun saveNotificationsUser(notificationPosition:Int = 0){
        loading.onNext(true)
        // Declared with out Any because the link and unlink branches assign calls with different
        // response types.
        val call:Call<out Any>
        SharedPreferences(context).getValueObject("user_prefs", User::class.java)?.let {user->
            val notificacao = arrNotificacoes[notificationPosition]

            // Example: the catalogue is [A active, B inactive, C active] and the user list is [B,
            // C]. Position 0 links A, position 1 unlinks B, position 2 sends nothing, and then
            // savedNotifications fires.
            if(notificacao.isAtivo && arrNotificacoesUsuario.filter { it.codigo == notificacao.codigo }.isEmpty()){
                call = NetworkServices().vincularNotificacao(notificacao.codigo, user.usuarioId)
                call.enqueue(object: Callback<NetworkResponseNotification<JsonObject>>{

                    override fun onFailure(call: Call<NetworkResponseNotification<JsonObject>>, t: Throwable) {
                        loading.onNext(false)
                        error.onNext(Error(context.getString(R.string.server_unknow_error)))
                    }

                    override fun onResponse(call: Call<NetworkResponseNotification<JsonObject>>, response: Response<NetworkResponseNotification<JsonObject>>) {
                        loading.onNext(false)
                        response.body()?.let {
                            if(it.sucesso){
                                arrNotificacoesUsuario.add(notificacao)
                                // The next position is requested only after this one succeeds.
                                // Saves therefore run one request at a time, and any error or
                                // failure stops the walk with the later positions unsent. With a
                                // size of 3, position 2 fails 2 < 2 and ends the walk.
                                if(notificationPosition < arrNotificacoes.size-1){
                                    saveNotificationsUser(notificationPosition.plus(1))
                                }else{
                                    savedNotifications.onNext(true)
                                }
                            }else{
                                error.onNext(Error(it.mensagem))
                            }
                        } ?: run {
                            error.onNext(Error(context.getString(R.string.server_unknow_error)))
                        }
                    }

                })

            }else if(!notificacao.isAtivo && arrNotificacoesUsuario.filter { it.codigo == notificacao.codigo }.isNotEmpty()){
                call = NetworkServices().desvincularNotificacao(notificacao.codigo, user.usuarioId)
                call.enqueue(object: Callback<NetworkResponse<JsonNull>>{
                    override fun onFailure(call: Call<NetworkResponse<JsonNull>>, t: Throwable) {
                        loading.onNext(false)
                        error.onNext(Error(context.getString(R.string.server_unknow_error)))
                    }

                    override fun onResponse(call: Call<NetworkResponse<JsonNull>>, response: Response<NetworkResponse<JsonNull>>) {
                        loading.onNext(false)
                        response.body()?.let {
                            if(it.sucesso){
                                // The matching entry is looked up again by codigo. The branch is
                                // entered only when such an entry existed when the decision was
                                // made.
                                arrNotificacoesUsuario.remove(
                                    arrNotificacoesUsuario.filter { notUser->
                                        notUser.codigo == notificacao.codigo
                                    }.first()
                                )
                                if(notificationPosition < arrNotificacoes.size-1){
                                    saveNotificationsUser(notificationPosition.plus(1))
                                }else{
                                    savedNotifications.onNext(true)
                                }
                            }else{
                                error.onNext(Error(it.mensagem))
                            }
                        } ?: run {
                            error.onNext(Error(context.getString(R.string.server_unknow_error)))
                        }
                    }
                })
            }else{
                // Positions that need no request recurse straight away, so loading flips true and
                // then false for each of them.
                if(notificationPosition < arrNotificacoes.size-1){
                    loading.onNext(false)
                    saveNotificationsUser(notificationPosition.plus(1))
                }else{
                    loading.onNext(false)
                    savedNotifications.onNext(true)
                }
            }
        } ?: run {
            // If no user is stored, the walk stops before any request is made.
            loading.onNext(false)
            error.onNext(Error(context.getString(R.string.server_unknow_error)))
        }
    }

    /**
     * The entry point. The catalogue load must finish before the positions and flags are
     * meaningful.
     */
    fun initNotifications(){
        downloadAllNotifications()
    }
}

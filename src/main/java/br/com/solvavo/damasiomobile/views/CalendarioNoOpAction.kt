/*
 * An RxJava Action whose run does nothing, for callbacks that need no work.
 */
package br.com.solvavo.damasiomobile.views

import io.reactivex.functions.Action

object CalendarioNoOpAction : Action {
    override fun run() {}
}

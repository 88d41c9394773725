/*
 * A Boolean consumer that ignores every change notification it receives.
 */
package br.com.solvavo.damasiomobile.views

object NotasFaltasNoOpConsumer: Function1<Boolean, Unit> {
    override fun invoke(changed: Boolean) {
    }
}

/*
 * An error callback that accepts an Error and ignores it.
 */
package br.com.solvavo.damasiomobile.views

object CarteirinhaErrorHandler : (Error) -> Unit {
    override fun invoke(error: Error) {
    }
}

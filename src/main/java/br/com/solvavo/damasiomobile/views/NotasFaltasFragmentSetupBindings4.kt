package br.com.solvavo.damasiomobile.views

/**
 * Ignores every value it receives; invoking it has no effect.
 */
object NotasFaltasFragmentSetupBindings4: Function1<Boolean, Unit> {
    override fun invoke(changed: Boolean) {
    }
}

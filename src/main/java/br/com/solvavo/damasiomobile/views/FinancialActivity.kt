package br.com.solvavo.damasiomobile.views

import br.com.solvavo.damasiomobile.antigo.ui.AppP360CompatActivity

/**
 * Financial screen: MainActivity.startFinancial names it, but nothing opens it yet.
 */
class FinancialActivity : AppP360CompatActivity()

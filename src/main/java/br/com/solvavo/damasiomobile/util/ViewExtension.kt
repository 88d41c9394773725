/*
 * Keyboard and click helpers as extensions. The Fragment and Activity versions both end in the
 * Context version, which hides the soft keyboard for a view's window.
 */
package br.com.solvavo.damasiomobile.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

fun Fragment.hideKeyboard() {
    view?.let {
        activity?.hideKeyboard(it)
    }
}

fun Activity.hideKeyboard() {
    // With no focused view a new unattached View is used, whose window token is null.
    hideKeyboard(currentFocus ?: View(this))
}

fun Context.hideKeyboard(view: View)  {
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Only clickability changes; isEnabled and long clicks are left untouched.
 */
fun View.disable() {
    isClickable = false
}

fun View.enable() {
    isClickable = true
}

// Stand-in for redmadrobot's input-mask MaskedTextChangedListener (com.redmadrobot.inputmask):
// formats an EditText's text with a mask such as "[000].[000].[000]-[00]" as it changes.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.widget.EditText

class MaskedTextChangedListener(format: String) : TextWatcher {
    /** Each slot is the character class of a bracketed position; any other Char is a literal. */
    private val tokens: List<Any> = parse(format)
    private var editing = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (editing) return
        val masked = mask(s.toString())
        editing = true
        if (masked != s.toString()) s.replace(0, s.length, masked)
        // The caret always goes to the end in this stub, whereas the library places it from the
        // mask result.
        Selection.setSelection(s, s.length)
        editing = false
    }

    /** Keeps the characters each slot accepts, puts the literals between them, stops at the end. */
    private fun mask(text: String): String {
        val out = StringBuilder()
        var i = 0
        for (token in tokens) {
            if (i >= text.length) break
            if (token is Slot) {
                while (i < text.length && !token.accepts(text[i])) i++
                if (i >= text.length) break
                out.append(text[i++])
            } else {
                out.append(token)
                if (text[i] == token) i++
            }
        }
        return out.toString()
    }

    private enum class Slot {
        DIGIT, LETTER, ALPHANUMERIC;

        fun accepts(c: Char) = when (this) {
            DIGIT -> c.isDigit()
            LETTER -> c.isLetter()
            ALPHANUMERIC -> c.isLetterOrDigit()
        }
    }

    companion object {
        @JvmStatic
        fun installOn(editText: EditText, format: String): MaskedTextChangedListener {
            val listener = MaskedTextChangedListener(format)
            editText.addTextChangedListener(listener)
            return listener
        }

        private fun parse(format: String): List<Any> {
            val tokens = ArrayList<Any>()
            var inSlot = false
            for (c in format) {
                when {
                    c == '[' -> inSlot = true
                    c == ']' -> inSlot = false
                    !inSlot -> tokens.add(c)
                    // Here 9 and a are mandatory like 0 and A, and a - slot adds nothing, whereas
                    // in the library all three mark optional characters.
                    c == '0' || c == '9' -> tokens.add(Slot.DIGIT)
                    c == 'A' || c == 'a' -> tokens.add(Slot.LETTER)
                    c == '_' -> tokens.add(Slot.ALPHANUMERIC)
                }
            }
            return tokens
        }
    }
}

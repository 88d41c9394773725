/*
 * Checks a Brazilian CPF by keeping only its digits, requiring exactly eleven that are not all
 * equal, and recomputing both check digits. Non-digit characters are ignored, so formatted input
 * such as 111.444.777-35 passes.
 */
package br.com.solvavo.damasiomobile.util

import android.text.TextUtils

fun String.isValidCPF(): Boolean {
    if (TextUtils.isEmpty(this)) {
        return false
    } else {
        val cpfArray = ArrayList<Int>()

        val sd = StringBuilder();
        for (char in this) if (Character.isDigit(char)) sd.append(char)

        for (digit in sd.toString()) {
            cpfArray.add(Integer.parseInt(digit.toString()))
        }


        if (cpfArray.size != 11)
            return false;


        // Sequências com todos os dígitos iguais são inválidas
        for (equalNumber in 0..9) {
            val arr: MutableList<Int> = mutableListOf()

            for (a in 0..10) {
                arr.add(equalNumber)
            }

            if (cpfArray == arr) {
                return false;
            }
        }

        // First check digit uses weights 1 to 9, mod 11, mapping 10 to 0; for 111444777 the sum is
        // 234, giving 3.
        var sum = 0
        for (index in 0..8) {
            sum += (cpfArray[index]) * (index + 1)
        }

        var rest = sum.rem(11)

        if (rest >= 10) {
            rest = 0
        }

        // Second check digit uses weights 0 to 8 plus the first check digit weighted 9: 198 + 27 =
        // 225, mod 11 gives 5.
        var sum1 = 0
        for (index in 0..8) {
            sum1 += cpfArray[index] * index
        }

        var rest1 = (sum1 + (rest * 9)).rem(11)

        if (rest1 >= 10 ) {
            rest1 = 0
        }

        return if (cpfArray[9] == rest) {
            cpfArray[10] == rest1;
        } else {
            false
        }
    }
}

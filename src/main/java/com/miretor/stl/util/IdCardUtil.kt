/*
 * Validates an identity number string in a single pass, with no state besides the two constant
 * tables.
 */
package com.miretor.stl.util

/**
 * Checks an 18-digit resident identity number: layout, birth date and the ISO 7064 check digit.
 */
object IdCardUtil {

    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CODES = "10X98765432"

    @JvmStatic
    fun isValid(idCard: String?): Boolean {
        val id = idCard?.trim()?.uppercase() ?: return false
        if (!Regex("\\d{17}[\\dX]").matches(id)) return false
        // Positions 10–11 hold the month and 12–13 the day; the regex has already ensured they are
        // digits, so toInt cannot throw.
        val month = id.substring(10, 12).toInt()
        val day = id.substring(12, 14).toInt()
        if (month !in 1..12 || day !in 1..31) return false
        var sum = 0
        for (i in 0 until 17) {
            sum += (id[i] - '0') * WEIGHTS[i]
        }
        return CHECK_CODES[sum % 11] == id[17]
    }
}

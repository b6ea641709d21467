/*
 * Named character constants for quotes, newline, punctuation separators, the degree sign and the
 * letters y and n.
 */
package com.miretor.stl.util

object CharCodes {

    const val SINGLE_QUOTE: Char = '\''
    const val DOUBLE_QUOTE: Char = '"'

    const val NEWLINE: Char = '\n'
    const val COMMA: Char = ','
    const val EQUALS: Char = '='
    const val DEGREE_SIGN: Char = '°'
    const val SLASH: Char = '/'

    const val LETTER_Y: Char = 'y'
    const val LETTER_N: Char = 'n'

    const val QUESTION_MARK: Char = '?'
    const val AMPERSAND: Char = '&'
    const val UNDERSCORE: Char = '_'
}

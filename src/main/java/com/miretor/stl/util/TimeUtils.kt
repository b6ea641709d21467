package com.miretor.stl.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {

    /**
     * The date layouts the app reads and writes.
     */
    object DateFormats {
        /** Date and time as the server sends them. */
        @JvmField
        val DEFAULT: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

        /** Coupon times as the server sends them. */
        @JvmField
        val PARSE_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

        /** Coupon dates as shown. */
        @JvmField
        val DISPLAY_FORMAT: DateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)

        @JvmField
        val DATE: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

        @JvmField
        val DATE_DATE_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

        @JvmField
        val YEAR: DateFormat = SimpleDateFormat("yyyy", Locale.CHINA)
    }

    @JvmStatic
    fun formatDate(date: Date, format: DateFormat): String = synchronized(format) { format.format(date) }

    @JvmStatic
    fun formatDate(millis: Long, format: DateFormat): String = formatDate(Date(millis), format)

    /**
     * Throws ParseException when the text does not fit the layout.
     */
    @JvmStatic
    fun parseDate(text: String?, format: DateFormat): Date = synchronized(format) { format.parse(text ?: "")!! }

    @JvmStatic
    fun getNowString(format: DateFormat): String = formatDate(Date(), format)

    @JvmStatic
    fun getCurrentYear(): String = Calendar.getInstance().get(Calendar.YEAR).toString()
}

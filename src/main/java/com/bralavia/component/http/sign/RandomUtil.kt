/*
 * Produces random values for request signing: a nonce, a unique key, parity-filtered numbers and
 * random digits, all from one shared SecureRandom. generateUniqueKey returns the configured app ID
 * when one is set. Otherwise it joins a random minute in a fixed range, three random digits, the
 * local IPv4 address as an 11-digit zero-padded number and six random digits.
 */
package com.bralavia.component.http.sign

import com.miretor.stl.util.NetworkUtils
import com.miretor.stl.util.StringUtil
import com.bralavia.component.http.config.HttpConfig
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Locale

object RandomUtil {

    private const val ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    private val random = SecureRandom()

    fun generateNonce(): String {

        // nextInt(32) gives 0..31, the modulo maps that to 0..24, so the length is 8..32; e.g. 27
        // % 25 + 8 = 10.
        val length = random.nextInt(32) % 25 + 8

        val r = random
        val sb = StringBuffer()
        for (i in 0 until length) {
            // 62 is the alphabet length, so every character can be picked.
            sb.append(ALPHABET[r.nextInt(62)])
        }
        return sb.toString()

    }

    fun generateUniqueKey(): String {
        val id = HttpConfig.getInstance().appId

        if (StringUtil.isNotEmpty(id)) {
            return id!!
        }

        val date = randomDateBetween("2000-01-01 00:00", "2018-12-30 23:59")
        val dateParity = randomDigits(3)
        val ipInt = normalizePhone(ipToLong(NetworkUtils.getIPAddress()).toString())
        val numberParity = randomDigits(6)

        return String.format("%s%s%s%s", date, dateParity, ipInt, numberParity)
    }

    /**
     * Cuts to the first 11 characters or left-pads with zeros to 11; e.g. "3232235777" becomes
     * "03232235777", and null becomes eleven zeros.
     */
    private fun normalizePhone(s: String?): String {
        var str = s ?: ""
        if (str.length == 11) {
            return str
        }

        if (str.length > 11) {
            str = str.substring(0, 11)
        } else {
            for (i in 0..10) {
                if (str.length == 11) {
                    break
                }
                str = String.format("0%s", str)
            }
        }

        return str
    }

    private fun ipToLong(strIp: String?): Long {

        if (StringUtil.isEmpty(strIp)) return 0

        val ip = strIp!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (ip.size != 4) return 0

        val ipSlice = longArrayOf(
            java.lang.Long.parseLong(ip[0]),
            java.lang.Long.parseLong(ip[1]),
            java.lang.Long.parseLong(ip[2]),
            java.lang.Long.parseLong(ip[3])
        )

        return (ipSlice[0] shl 24) + (ipSlice[1] shl 16) + (ipSlice[2] shl 8) + ipSlice[3]
    }

    /**
     * Keeps u's characters at even indices when its last digit is odd, else at odd indices, and
     * adds the digits of l at the opposite positions. E.g. l=123456, u="98765": 5 is odd, so u
     * keeps 975, l keeps 246, giving "1221". The last character of u must be a digit.
     */
    fun combineParity(l: Long, u: String): String {

        val uf = u.substring(u.length - 1).toInt() % 2 != 0

        val us = StringBuilder()

        for (i in u.indices) {
            if (i % 2 == 0) {
                if (uf) us.append(u[i])
            } else {
                if (!uf) us.append(u[i])
            }
        }

        return (parityDigits(l, !uf) + us.toString().toLong()).toString()
    }

    /**
     * true keeps digits at even string indices, false at odd ones; a one-digit number with false
     * leaves an empty string, which parseInt rejects.
     */
    fun parityDigits(number: Long, parity: Boolean): Int {

        val stringNumber = number.toString()

        val sb = StringBuilder()

        for (i in stringNumber.indices) {
            if (i % 2 == 0) {
                if (parity) sb.append(stringNumber[i])
            } else {
                if (!parity) sb.append(stringNumber[i])
            }
        }

        return Integer.parseInt(sb.toString())
    }

    /**
     * Returns the random minute as digits only (yyyyMMddHHmm), or null if parsing fails or begin
     * is not before end.
     */
    private fun randomDateBetween(begin: String, end: String): String? {

        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            val beginDate = sdf.parse(begin)
            val endDate = sdf.parse(end)

            if (beginDate.time >= endDate.time) {
                null
            } else {
                val date = randomLongBetween(beginDate.time, endDate.time)
                val st = sdf.format(date)
                st.replace("-", "").replace(":", "").replace(" ", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    private fun randomLongBetween(smallest: Long, biggest: Long): Long {

        val magnitude = biggest - smallest

        val res = smallest + (random.nextDouble() * magnitude).toLong()

        // Retries until the value lies strictly between the two bounds.
        return if (res != smallest && res != biggest) {
            res
        } else {
            randomLongBetween(smallest, biggest)
        }

    }

    fun randomDigits(digits: Int): String {

        val digit = StringBuilder()

        for (i in 0 until digits) {
            digit.append(random.nextInt(10).toString())
        }

        return digit.toString()
    }

    /**
     * Upper bound comes first and both ends are included; e.g. (7, 5) gives 5, 6 or 7.
     */
    fun randomIntBetween(biggest: Int, smallest: Int): Int {
        return random.nextInt(biggest - smallest + 1) + smallest
    }

}

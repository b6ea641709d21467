/*
 * Builds the fallback RequestBuilder for a request. sign reads user "u" and time "t" from the
 * query and picks a random subset of the body's scalar fields. It AES-encrypts their comma-joined
 * names with the configured key and IV, and MD5-hashes their joined values with identity, device
 * hash, time, current timestamp and a per-request value. Anonymous requests use a new nonce and
 * unique key, also returned as token and url. Requests with a user derive the per-request value
 * from the timestamp and user ID.
 */
package com.bralavia.component.http.sign

import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.crypto.AesUtil
import com.miretor.stl.util.encrypt.MD5Util
import com.bralavia.component.http.DeviceInfo
import com.bralavia.component.http.config.HttpConfig

object Signer {

    private const val KEY_PARAM = "key"

    private const val VALUE_PARAM = "value"

    private const val TRUE_TEXT = "true"

    private const val FALSE_TEXT = "false"

    /**
     * Skips non-scalar values and turns booleans into "true"/"false"; other scalars are kept and
     * stringified later by StringBuilder.append.
     */
    private fun toPairs(map: Map<String, Any>): List<Param> {

        val pairs: MutableList<Param> = ArrayList()

        for ((key, value) in map.entries) {
            if (isScalar(value)) {
                if (value is Boolean) {
                    val text = booleanText(value)
                    pairs.add(Param.of(key, text))
                } else {
                    pairs.add(Param.of(key, value))
                }
            }
        }

        return pairs
    }

    private fun isScalar(o: Any?): Boolean {
        //只接受能直接转换成字符串的基本类型
        return (o is String
                || o is Boolean
                || o is Int
                || o is Long
                || o is Double
                || o is Float
                || o is Byte
                || o is Short
                || o is Char)
    }


    fun sign(query: Map<String, Any>?, body: Map<String, Any>?): RequestBuilder {

        val user = extractUser(query)
        val time = extractTime(query)
        val reqBuilder = RequestBuilder.create()

        val signParams = buildSignParams(body)

        val k = HttpConfig.getInstance().aesKey
        val i = HttpConfig.getInstance().aesIv
        // A missing key list becomes an empty string before encryption.
        val ss = signParams[KEY_PARAM] ?: ""
        val signKey = AesUtil.encrypt(k, i, ss)

        val timestamp: Long
        val md5: String

        // A null or empty user selects the anonymous path.
        if (StringUtil.isEmpty(user)) {
            val nonce = RandomUtil.generateNonce()
            val identifier = RandomUtil.generateUniqueKey()
            timestamp = System.currentTimeMillis()
            md5 = computeMd5(signParams[VALUE_PARAM], identifier, time, timestamp, nonce)
            reqBuilder.withToken(nonce).withUrl(identifier)
        } else {
            timestamp = System.currentTimeMillis()
            val unique = RandomUtil.combineParity(timestamp, user!!)
            md5 = computeMd5(signParams[VALUE_PARAM], user, time, timestamp, unique)
        }

        // A null result from AesUtil.encrypt makes the !! throw here.
        return reqBuilder.withKey(signKey!!).withSign(md5).withTimestamp(timestamp.toString())
    }

    private fun buildSignParams(params: Map<String, Any>?): Map<String, String> {

        val buildParams = HashMap<String, String>()

        // A null or empty body, like a body with no scalar fields, yields the literal text "null"
        // for both names and values.
        if (params == null || params.isEmpty()) {
            buildParams[KEY_PARAM] = "null"
            buildParams[VALUE_PARAM] = "null"
            return buildParams
        }

        //筛选基本类型的参数， 复杂类型目前是不支持的
        val pairs = toPairs(params).toMutableList()

        if (pairs.isNotEmpty()) {
            val sortedK = StringBuilder()
            val sortedV = StringBuilder()

            // Shuffling randomizes which fields are chosen and their order. Names are comma-joined
            // but values are concatenated with no separator; e.g. {a=1, b=x} may give "b,a" and
            // "x1".
            pairs.shuffle()
            if (pairs.size < 5) {
                for (i in pairs.indices) {
                    val pair = pairs[i]
                    sortedK.append(pair.key)
                    sortedV.append(pair.value)
                    if (i < pairs.size - 1) {
                        sortedK.append(",")
                    }
                }
            } else {

                // With five or more fields a random count from 5 up to the field count is taken
                // from the shuffled list; e.g. 7 fields give 5, 6 or 7.
                val max = RandomUtil.randomIntBetween(pairs.size, 5)

                for (i in 0 until max) {
                    val pair = pairs[i]
                    sortedV.append(pair.value)
                    sortedK.append(pair.key)
                    if (i < max - 1) {
                        sortedK.append(",")
                    }
                }
            }

            buildParams[KEY_PARAM] = sortedK.toString()
            buildParams[VALUE_PARAM] = sortedV.toString()
        } else {
            buildParams[KEY_PARAM] = "null"
            buildParams[VALUE_PARAM] = "null"
        }


        return buildParams
    }

    private fun computeMd5(
        params: String?,
        identifier: String?,
        time: String?,
        timestamp: Long,
        unique: String?
    ): String {
        // The order of the parts fixes the hash, and a null part adds the text "null".
        return MD5Util.md5(params.toString() + identifier + DeviceInfo.getDeviceIdHash() + time + timestamp + unique)
    }

    /**
     * A non-String "u" value makes the cast throw, which is caught and gives null.
     */
    private fun extractUser(param: Map<String, Any>?): String? {

        return try {
            if (param != null) {
                param["u"] as String?
            } else {
                null
            }
        } catch (e1: Exception) {
            null
        }

    }

    /**
     * Same as extractUser, for the "t" entry.
     */
    private fun extractTime(params: Map<String, Any>?): String? {
        return try {
            if (params != null) {
                params["t"] as String?
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }

    }

    private fun booleanText(z: Boolean): String {
        return if (z) TRUE_TEXT else FALSE_TEXT
    }

}

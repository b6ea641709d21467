package com.miretor.stl.a.crypto

/**
 * decrypt must undo encrypt, since CacheManager passes implementations to the cache as its
 * compressor.
 */
interface ByteCipher {

    /**
     *
     * 对字节数据进行加密
     * @param data 待加密数据
     * @return 加密后数据
     */
    fun encrypt(data: ByteArray): ByteArray

    /**
     *
     * 对字节数据进行解密
     * @param data 待解密数据
     * @return 解密后数据
     */
    fun decrypt(data: ByteArray): ByteArray
}

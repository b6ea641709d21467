/*
 * Bundles the name, serializer and optional byte cipher for one cache. The first two constructors
 * always use JsonSerializer, and the key/iv one wraps the key and iv in an AesCipher; only the
 * three-argument constructor accepts a null cipher, which leaves the cache without one.
 */
package com.miretor.stl.a.cache

import com.miretor.stl.a.crypto.ByteCipher
import com.miretor.stl.serial.Serializer

class CacheConfig {
    var encryptor: ByteCipher? = null
    var serializer: Serializer
    var cacheName: String

    constructor(cacheName: String, encryptKey: String, encryptIv: String) {
        this.cacheName = cacheName
        serializer = JsonSerializer()
        encryptor = AesCipher(encryptKey, encryptIv)
    }

    constructor(cacheName: String, encrypt: ByteCipher) {
        this.cacheName = cacheName
        serializer = JsonSerializer()
        this.encryptor = encrypt
    }

    constructor(cacheName: String, serialize: Serializer, encryptor: ByteCipher?) {
        this.cacheName = cacheName
        this.serializer = serialize
        this.encryptor = encryptor
    }
}

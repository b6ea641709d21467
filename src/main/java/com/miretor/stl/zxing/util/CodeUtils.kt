package com.miretor.stl.zxing.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer

/** Reads codes from pictures. */
object CodeUtils {

    private val hints = mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.CHARACTER_SET to "UTF-8")

    /** The text of the code in the picture file, or null when none is found. */
    @JvmStatic
    fun parseCode(path: String): String? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        // Large photos are read at most ~1000 px wide, which is plenty for a code.
        options.inSampleSize = maxOf(1, maxOf(options.outWidth, options.outHeight) / 1000)
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
        return parseCode(bitmap)
    }

    @JvmStatic
    fun parseCode(bitmap: Bitmap): String? {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return decode(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))
    }

    /** Decodes a luminance source, trying the hybrid binarizer then the global one. */
    @JvmStatic
    fun decode(source: LuminanceSource): String? {
        val reader = MultiFormatReader().apply { setHints(hints) }
        for (binary in listOf(BinaryBitmap(HybridBinarizer(source)), BinaryBitmap(GlobalHistogramBinarizer(source)))) {
            try {
                return reader.decodeWithState(binary).text
            } catch (e: NotFoundException) {
                reader.reset()
            } catch (e: Exception) {
                reader.reset()
            }
        }
        return null
    }
}

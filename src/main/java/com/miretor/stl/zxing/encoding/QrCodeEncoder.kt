package com.miretor.stl.zxing.encoding

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/** Draws QR codes. */
object QrCodeEncoder {

    /**
     * A size x size QR code of content; a logo is drawn in its middle (a fifth of its side), with the
     * highest error correction so the code still reads under it.
     */
    @JvmStatic
    @JvmOverloads
    fun encode(content: String, size: Int, logo: Bitmap? = null): Bitmap {
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.MARGIN to 1,
            EncodeHintType.ERROR_CORRECTION to if (logo != null) ErrorCorrectionLevel.H else ErrorCorrectionLevel.M
        )
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val pixels = IntArray(size * size)
        for (y in 0 until size) {
            for (x in 0 until size) {
                pixels[y * size + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
        if (logo != null) {
            val side = size / 5
            val left = (size - side) / 2
            Canvas(bitmap).drawBitmap(logo, null, Rect(left, left, left + side, left + side), null)
        }
        return bitmap
    }
}

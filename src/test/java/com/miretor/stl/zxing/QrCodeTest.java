/*
 * Round-trips QR codes through a PNG file. Each test draws a bitmap, and save writes it to the
 * app's cache directory. CodeUtils.parseCode then reads the file back, so decoding goes through a
 * stored picture rather than the bitmap in memory. NATIVE graphics mode makes Robolectric render
 * and compress real pixels.
 */
package com.miretor.stl.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.miretor.stl.zxing.encoding.QrCodeEncoder;
import com.miretor.stl.zxing.util.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A spread QR code drawn with the avatar in it reads back from a saved picture (the album scan). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

    private String save(Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect and the saved pixels
            // match the bitmap.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void encodedCodeWithLogoReadsBack() throws Exception {
        Bitmap avatar = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.RED);
        // The Chinese characters make the encoder and decoder carry non-ASCII text intact, not
        // only URL characters.
        String url = "ghs://app.host.example/spread?id=\u5f20\u4e09-42";
        Bitmap code = QrCodeEncoder.encode(url, 360, avatar);
        assertEquals(360, code.getWidth());
        assertEquals(url, CodeUtils.parseCode(save(code)));
    }

    @Test
    public void pictureWithoutCodeReadsNull() throws Exception {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A picture with no code in it gives null rather than an exception.
        assertNull(CodeUtils.parseCode(save(blank)));
    }
}

/*
 * Downscales images while decoding them, so that large photos are not loaded at full size.
 * decodeSampledBitmapFromInputStream reads the image bounds first, then asks calculateInSampleSize
 * for a power-of-two factor, then decodes again at that factor. getScreenWidth reports the default
 * display's width in pixels.
 */
package no.peldero.nyheter.ui.onboarding

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.DisplayMetrics

import java.io.IOException
import java.io.InputStream

fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    val (photoWidth: Int, photoHeight: Int) = Pair(options.outWidth, options.outHeight)
    var inSampleSize = 1

    // Doubles the factor while both halved sides stay at least the requested size. For example, a
    // 4000x3000 photo with a 1000x750 request gives halves of 2000x1500. The factor goes 1, 2, 4
    // and then stops, returning 4.
    if (photoWidth > reqWidth || photoHeight > reqHeight) {
        val halfWidth = photoWidth / 2
        val halfHeight = photoHeight / 2

        while ((halfHeight / inSampleSize) >= reqHeight
            && (halfWidth / inSampleSize) >= reqWidth
        ) {
            inSampleSize *= 2
        }
    }

    return inSampleSize
}

@Throws(IOException::class)
fun decodeSampledBitmapFromInputStream(stream: InputStream, reqWidth: Int, reqHeight: Int): Bitmap? =
    BitmapFactory.Options().run {
        // This first pass only fills outWidth and outHeight, without allocating pixels.
        inJustDecodeBounds = true
        BitmapFactory.decodeStream(stream, Rect(), this)
        inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)
        inJustDecodeBounds = false
        // The stream must rewind to the start of the first decode; reset throws IOException
        // otherwise.
        stream.reset()
        BitmapFactory.decodeStream(stream, Rect(), this)
    }

fun Activity.getScreenWidth(): Int {
    val metrics = DisplayMetrics()
    this.windowManager
        .defaultDisplay.getMetrics(metrics)
    return metrics.widthPixels
}

/*
 * Decodes, downsamples and saves images, and creates storage directories. saveInputStreamToFile is
 * the main path: it copies the stream to a temporary file named from the current time and decodes
 * it with a power-of-two sample size from decodeFile. It then passes the bitmap to saveBitmap,
 * which rotates it through ExifUtil and writes an 80-quality JPEG. Finally it deletes the temp
 * file and closes the input stream, whether saving succeeded or not.
 */
package utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.Pair

import unnamed.GeneralHelpers

object FileUtils {

    const val IMAGE_JPG = "jpg"

    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy hh:mm:ss.SSS",
        Locale.ENGLISH)

    /**
     * Takes the smaller rounded ratio against 720 high and 960 wide once either side is over; e.g.
     * height 1440, width 1920 gives min(2, 2) = 2.
     */
    private fun calculateRequiredInSampleSize(options: BitmapFactory.Options): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > 720 || width > 960) {
            inSampleSize = Math.round(height.toFloat() / 720)
            val widthRatio = Math.round(width.toFloat() / 960)
            inSampleSize = Math.min(inSampleSize, widthRatio)
        }

        return inSampleSize
    }


    private fun decodeFile(f: File, requiredHeight: Int): Bitmap? {
        try {
            var options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            //Returns null, sizes are in the options variable
            FileInputStream(f).use { BitmapFactory.decodeStream(it, null, options) }

            // Doubles the sample size while both halved sides still reach requiredHeight
            var scale = 1
            // e.g. 4000x3000 with requiredHeight 700: halves 2000/1500 pass to 2, 1000/750 pass to
            // 4, 500/375 fail, so scale is 4; a failed bounds pass leaves -1 sizes and scale 1.
            while (options.outWidth / scale / 2 >= requiredHeight && options.outHeight / scale / 2 >= requiredHeight) {
                scale *= 2
            }

            //Decode bitmap with inSampleSize set
            options = BitmapFactory.Options().apply {
                inSampleSize = scale
            }

            // Reopens the file because the bounds pass consumed the first stream; only
            // FileNotFoundException is caught, so other IOExceptions propagate.
            return FileInputStream(f).use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    private fun saveBitmap(srcbmp: Bitmap, srcbmpfile: String, dstbmpfile: String, type: String, mQuality: Int) {
        // "Make sure the Bitmap is correct orientation according to exif. "
        val bmp = ExifUtil.rotateBitmap(srcbmpfile, srcbmp)
        // Any other type gives a null format, so nothing is compressed into the file that
        // FileOutputStream has already created.
        val format = when(type) {
            "JPG", "jpg", ".jpg", "JPEG", "jpeg", ".jpeg" -> Bitmap.CompressFormat.JPEG
            "PNG", "png", ".png" -> Bitmap.CompressFormat.PNG
            else -> null
        }

        try {
            val fos = FileOutputStream(dstbmpfile)
            try {
                format?.let { if (!bmp.compress(it, mQuality, fos)) throw IOException("Bitmap compression failed") }
            } catch (e: Exception) {
                throw e
            } finally {
                fos.close()
            }
        } catch (e: Exception) {
            // Every failure reaches the caller as an IOException, with any other exception
            // wrapped.
            throw if (e is IOException) e else IOException(e)
        }
    }


    fun getDirectory(context: Context, dirName: String): File {
        // mkdir creates only the last level, so dirName must be a single directory under filesDir.
        val path = StringBuilder().append(context.filesDir.path).append(File.separator).append(
            dirName).toString()
        val directory = File(path)

        if (!directory.exists()) directory.mkdir()

        return directory
    }

    fun getImageDirectory(dirName: String): File {
        val path = Environment.getExternalStorageDirectory().toString() + "/" + dirName
        val appDir = File(path)
        // Unlike getDirectory, mkdirs also creates missing parent directories.
        if (!appDir.exists()) appDir.mkdirs()

        return appDir
    }

    fun getImageSize(file: File): Pair<Int, Int>? {
        try {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            //Returns null, sizes are in the options variable
            FileInputStream(file).use { BitmapFactory.decodeStream(it, null, options) }

            // An undecodable file leaves both sizes at -1, giving (-1, -1) rather than null.
            return Pair<Int, Int>(options.outWidth, options.outHeight)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return null
    }


    @Throws(IOException::class)
    fun saveInputStreamToFile(
        input: InputStream,
        directory: File,
        height: Int,
        fileSize: Long = 0
    ): File? {
        var saved: File? = null
        return try {
            val fileName = GeneralHelpers.formatNow(dateFormat)
            // The fixed suffix keeps the temp name apart from the .jpg output with the same
            // timestamp.
            val tempFile = File(directory.path + File.separator + fileName + " flab" + "$" + "file"
                    + "$" + "for" + "$" + "processing")
            try {
                saved =
                    File(directory.path + File.separator + fileName + "." + IMAGE_JPG)
                FileOutputStream(tempFile).use { output ->
                    try {
                        val buffer = ByteArray(4 * 1024) // or other buffer size
                        var read: Int
                        while (true) {
                            // Copies in 4 KB chunks until read returns -1 at end of stream.
                            read = input.read(buffer)
                            if (read == -1) break
                            output.write(buffer, 0, read.toInt())
                        }
                        output.flush()
                        // A null decode throws here; height is used as decodeFile's
                        // requiredHeight.
                        val bmp: Bitmap = decodeFile(tempFile, height)!!
                        saveBitmap(bmp, tempFile.path, saved.path, IMAGE_JPG, 80)

                    } catch (e: IOException) {
                        throw e
                    } finally {
                        output.close()
                        // In finally, so the temp file is removed on success and on failure.
                        tempFile.delete()
                    }
                }
            } catch (e: IOException) {
                throw e
            }
            saved
        } finally {
            // The caller's stream is closed here even when saving throws.
            input.close()
        }
    }
}

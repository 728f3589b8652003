package fm.castbox.audio.radio.podcast.util.upload

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File

/**
 * A file's bytes as a request body, telling the listener how much of it has gone.
 */
class UploadRequest(private val file: File?, private val listener: ProgressListener) : RequestBody() {

    fun interface ProgressListener {
        /** How much of the file has gone, in percent. */
        fun onProgress(percent: Int)
    }

    override fun contentType(): MediaType? = MediaType.parse("application/octet-stream")

    override fun contentLength(): Long = file?.length() ?: 0L

    override fun writeTo(sink: BufferedSink) {
        val bytes = file?.readBytes() ?: return
        var written = 0
        while (written < bytes.size) {
            val count = minOf(8192, bytes.size - written)
            sink.write(bytes, written, count)
            written += count
            listener.onProgress(written * 100 / bytes.size)
        }
    }
}

package fm.castbox.audio.radio.podcast.util

import java.security.MessageDigest

object SecurityUtil {
    /** The backend's public key is not part of this build, so nothing can be encrypted for it. */
    @JvmStatic
    fun encryptWithPublicKey(text: String): String = throw IllegalStateException("no public key in this build")

    @JvmStatic
    fun sign(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}

/*
 * Wraps an Account profile; the companion's getAge is what Account uses for its adult check.
 */
package fm.castbox.audio.radio.podcast.data.model.account

import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** A user's profile as their video stories show it. */
class ViViProfileResult(@SerializedName("profile") val profile: Account? = null) {
    companion object {
        /** Whole years since a birthday (yyyyMMdd); null without one. */
        @JvmStatic
        fun getAge(birthday: String?): Int? {
            val born = Calendar.getInstance()
            try {
                born.time = SimpleDateFormat("yyyyMMdd", Locale.US).parse(birthday ?: return null)
            } catch (e: ParseException) {
                return null
            }
            val now = Calendar.getInstance()
            val age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
            // Moving the birth date forward by the year difference tests whether this year's
            // birthday has come. For example, someone born 20000615 has a difference of 24 on
            // 20240301, but June 15 2024 is after that date, so the result is 23.
            born.add(Calendar.YEAR, age)
            return if (born.after(now)) age - 1 else age
        }
    }
}

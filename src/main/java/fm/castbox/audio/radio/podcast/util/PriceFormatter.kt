/*
 * Rounds a price half up to two decimals, so 1.005 gives "1.01", in plain notation.
 */
package fm.castbox.audio.radio.podcast.util

import java.math.BigDecimal
import java.math.RoundingMode

object PriceFormatter {
    /** Two decimals, e.g. 19.9 gives "19.90". */
    @JvmStatic
    fun format(value: BigDecimal): String = value.setScale(2, RoundingMode.HALF_UP).toPlainString()
}

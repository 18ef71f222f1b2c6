/*
 * Divides through BigDecimal at a fixed scale, truncating to two places by default, so 10 / 3
 * gives 3.33; a zero divisor throws ArithmeticException.
 */
package cn.melberix.android.kids.lite.utils

import java.math.BigDecimal

object DecimalUtils {

    fun divide2(dividend: Double, divisor: Double, scale: Int = 2, roundingMode: Int = BigDecimal.ROUND_DOWN): Float {

        val divide = BigDecimal.valueOf(dividend).divide(BigDecimal.valueOf(divisor), scale, roundingMode)
        return divide.toFloat()
    }



}

/*
 * Spells a non-negative Int as Chinese numerals by pairing each digit with its place unit, then
 * collapsing redundant zeros with regex passes.
 */
package cn.melberix.android.kids.lite.utils

object ChineseNumberConverter {

    fun toChineseNumeral(number: Int): String {
        val chs = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
        val chu1 = arrayOf("", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千")
        var unit = 0
        var numStr = ""
        var tempNumber = number

        while (tempNumber > 0) {
            val c = tempNumber % 10
            val chu = chs[c] + chu1[unit]
            numStr = chu + numStr
            unit++
            tempNumber /= 10
        }

        // Example: 105 builds 一百零十五 and this pass gives 一百零五. Zero or negative input skips the
        // loop and returns an empty string.
        numStr = numStr.replace("零[千百十]".toRegex(), "零")
        numStr = numStr.replace("零+万".toRegex(), "万")
        numStr = numStr.replace("零+亿".toRegex(), "亿")
        numStr = numStr.replace("亿万".toRegex(), "亿零")
        numStr = numStr.replace("零+".toRegex(), "零")
        numStr = numStr.replace("零$".toRegex(), "")

        return numStr
    }
}

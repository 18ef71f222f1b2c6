/*
 * Returns TipProvider's tips, or an empty list when it gives null.
 */
package com.melberix.healthmanager

import com.melberix.healthmanager.tip.TipProvider

object HealthHelper {
    fun getTipList(): List<String> {
        return TipProvider.getTips() ?: ArrayList()
    }
}

package com.melberix.healthmanager.tip

import com.melberix.healthmanager.HealthManager
import com.melberix.healthmanager.R

/**
 * The eye-health tips, from the module's string array.
 */
object TipProvider {
    fun getTips(): List<String>? =
        HealthManager.getApplication()?.resources?.getStringArray(R.array.health_tips)?.toList()
}

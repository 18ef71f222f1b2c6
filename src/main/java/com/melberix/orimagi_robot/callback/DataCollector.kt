package com.melberix.orimagi_robot.callback

/**
 * Receives what the child does with the robot (mode chosen, commands sent) for the lesson's
 * statistics.
 */
interface DataCollector {
    fun collect(event: String, data: Map<String, Any?>)
}

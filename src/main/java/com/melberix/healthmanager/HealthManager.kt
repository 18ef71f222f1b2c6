/*
 * Holds an optional application and Config and reads each config field with a fixed fallback
 * whenever config or that field is null, while the timer calls pass straight through to
 * HealthTimer.
 */
package com.melberix.healthmanager

import android.app.Application
import com.melberix.healthmanager.config.Config
import com.melberix.healthmanager.timer.HealthTimer

object HealthManager {
    private var application: Application? = null
    private var config: Config? = null
    fun getTimeout():Int{
        return config?.timeout?:300
    }
    fun getChannel():String{
        return config?.channel?:""
    }
    fun getMinAge():Int{
        return config?.minAge?:0
    }
    fun getMaxAge():Int{
        return config?.maxAge?:0
    }
    fun getApplication():Application?{
        return application
    }
    fun startTimer(){
        HealthTimer.start()
    }
    fun pauseTimer(){
        HealthTimer.pause()
    }
    fun resetTimer(){
        HealthTimer.reset()
    }
    /**
     * This seven-value fallback is used when config or its defaultValues is null.
     */
    fun getDefaultValues():Array<Int>{
        return config?.defaultValues?:arrayOf(
            21,
            0,
            0,
            6,
            0,
            0,
            1
        )
    }

    /**
     * Stays disabled unless config sets isEnabled to true.
     */
    fun isEnabled():Boolean{
        return config?.isEnabled?:false
    }

    fun getInterval():Int{
        return config?.interval?:1800
    }

}

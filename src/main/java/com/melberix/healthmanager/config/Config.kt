package com.melberix.healthmanager.config

/**
 * All fields are nullable; a null field makes HealthManager use its own default.
 */
class Config {
    //最小可用年龄
    var minAge: Int? = null
    //最大可用年龄
    var maxAge: Int? = null
    //当前版本渠道
    var channel: String? = null
    // 默认配置值
    var defaultValues: Array<Int>? = null
    // 是否启用提示
    var isEnabled: Boolean? = null
    // 提醒间隔
    var interval: Int? = null
    // 超时时间
    var timeout: Int? = null
}

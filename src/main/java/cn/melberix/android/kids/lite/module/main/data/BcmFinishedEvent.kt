package cn.melberix.android.kids.lite.module.main.data

/**
 * Posted when the IDE has saved the work's .bcm file.
 */
class BcmFinishedEvent(val workId: String)

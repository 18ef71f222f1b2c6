package cn.melberix.android.kids.lite.module.parentcenter.model

/**
 * Posted when the child's new avatar has been uploaded.
 */
class UpdateAvatarEvent(val avatarUrl: String?)

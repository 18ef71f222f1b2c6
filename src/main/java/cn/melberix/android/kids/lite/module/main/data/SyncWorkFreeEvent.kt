/*
 * Has no members, so only its type tells one instance apart from other objects.
 */
package cn.melberix.android.kids.lite.module.main.data

class SyncWorkFreeEvent

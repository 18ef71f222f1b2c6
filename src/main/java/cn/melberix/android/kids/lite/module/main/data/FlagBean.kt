/*
 * Wraps one immutable Boolean, with no equality or copy helpers.
 */
package cn.melberix.android.kids.lite.module.main.data

class FlagBean(val flag: Boolean)

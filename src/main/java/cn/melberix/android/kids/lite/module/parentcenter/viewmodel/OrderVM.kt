/*
 * Reuses MineOrderVM's order-list loading unchanged under another name.
 */
package cn.melberix.android.kids.lite.module.parentcenter.viewmodel

class OrderVM : MineOrderVM()

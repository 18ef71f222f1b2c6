/*
 * Groups the user's achievement, avatar URL, nickname, id and nremainedTickets count.
 */
package cn.melberix.android.kids.lite.module.main.data

data class PersonInfo(
    var achievement: Achievement,
    var avatarUrl: String,
    var nickname: String,
    var userId: Long,
    var nremainedTickets : Long)

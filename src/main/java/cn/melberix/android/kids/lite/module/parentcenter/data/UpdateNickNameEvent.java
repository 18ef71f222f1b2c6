/*
 * Carries a new nickname as an event payload.
 */
package cn.melberix.android.kids.lite.module.parentcenter.data;

public class UpdateNickNameEvent {
   public String nickname;

   public UpdateNickNameEvent(String nickname) {
      this.nickname = nickname;
   }
}

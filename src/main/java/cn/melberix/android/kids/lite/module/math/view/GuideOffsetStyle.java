package cn.melberix.android.kids.lite.module.math.view;

import android.view.View;
import android.view.ViewGroup;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.common.display.AppContextProvider;

import com.app.hubert.guide.model.d_2;

public class GuideOffsetStyle extends d_2 {
   public GuideOffsetStyle(int resourceId, int placement) {
      super(resourceId, placement);
   }

   /**
    * Both fields are set before super.c runs, so the superclass reads these values; dp_3 is
    * resolved to whole pixels for the screen density.
    */
   @Override
   protected void c(d_2.a info, ViewGroup parent, View anchor) {
      info.d = AppContextProvider.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_3);
      info.c = 0;
      super.c(info, parent, anchor);
   }
}

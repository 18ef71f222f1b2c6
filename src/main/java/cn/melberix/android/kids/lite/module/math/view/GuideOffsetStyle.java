package cn.melberix.android.kids.lite.module.math.view;

import android.view.View;
import android.view.ViewGroup;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.common.display.AppContextProvider;

import com.app.hubert.guide.model.RelativeGuide;

public class GuideOffsetStyle extends RelativeGuide {
   public GuideOffsetStyle(int resourceId, int placement) {
      super(resourceId, placement);
   }

   /**
    * Both fields are set before super.offsetMargin runs, so the superclass reads these values; dp_3 is
    * resolved to whole pixels for the screen density.
    */
   @Override
   protected void offsetMargin(RelativeGuide.MarginInfo info, ViewGroup parent, View anchor) {
      info.bottomMargin = AppContextProvider.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_3);
      info.rightMargin = 0;
      super.offsetMargin(info, parent, anchor);
   }
}

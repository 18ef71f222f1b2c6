/*
 * Full-screen, translucent activity that hosts one MengXinFragment in the fl_mengxin container and
 * keeps the system bars hidden. onCreate sets the window flags before the layout, registers the
 * activity with ActivityHolder, and adds the fragment only on a fresh start. A back key press is
 * not handled here; it is posted on the default EventBus as the string "onKeyDown" for
 * subscribers. Immersive mode is reapplied on every resume.
 */
package cn.melberix.android.kids.lite.module.mengxin.ui;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.melberix.android.kids.b2c.R;

import com.melberix.mengxin.core.host.ActivityHolder;

import org.greenrobot.eventbus.EventBus;

public class WebViewActivity extends AppCompatActivity {
   // Enables hardware acceleration for the window
   private void setFullscreenFlag() {
      try {
         // Build.VERSION.SDK holds the API level as text; if parsing throws, the exception is
         // swallowed and the flag is simply not set.
         if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
         }
      } catch (Exception e) {
      }

   }

   // Hides system bars in sticky immersive mode
   private void setImmersiveMode(Window window) {
      if (window == null) {
         return;
      }

      View decorView = window.getDecorView();
      decorView.setSystemUiVisibility(5894);
      // The listener does nothing, so bars that reappear are hidden again only by the next
      // onResume call.
      decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
         @Override
         public void onSystemUiVisibilityChange(int visibility) {
         }
      });
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Translucent format, no title bar, fullscreen window
      this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.setFullscreenFlag();
      this.setContentView(R.layout.mengxin_webview_activity);
      this.setImmersiveMode(this.getWindow());
      ActivityHolder.getInstance().attach(this);
      // On recreation the fragment manager restores the earlier fragment itself, so adding one
      // here again would stack a second copy in the container.
      if (savedInstanceState == null) {
         this.getSupportFragmentManager().beginTransaction().add(R.id.fl_mengxin, MengXinFragment.newInstance((Bundle)null, 1)).commit();
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back key pressed down is forwarded as an event instead of closing the activity
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
         EventBus.getDefault().post("onKeyDown");
         // super.onKeyDown is skipped for this case, so the default back handling for the key
         // press does not run.
         return false;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.setImmersiveMode(this.getWindow());
   }
}

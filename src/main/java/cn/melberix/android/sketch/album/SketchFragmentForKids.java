/*
 * Shows one picked photo in a sketch view and saves the result as a compressed image in the app
 * cache. Arguments carry the Photo and an actor flag; onActivityCreated reads them after
 * onCreateView has set rootView, and initViews then decodes the picture into defaultBitmap and
 * posts it to the sketch view. Actor mode (character type 0) shows the cut button and saves a copy
 * of defaultBitmap, while the other mode (type 3) shows the mask and saves the sketch view's
 * background bitmap. The confirm button goes through a permission check before saveBitmapToFile,
 * with the static isSaving flag ignoring repeat taps while it is set. buildCutoutInfo hands
 * defaultBitmap to the editor through a shared cache.
 */
package cn.melberix.android.sketch.album;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.activity.BaseFragment;
import cn.melberix.android.sketch.album.entity.Photo;
import cn.melberix.android.sketch.listener.PermissionCallback;
import cn.melberix.android.sketch.model.CutoutBitmapInfo;
import cn.melberix.android.sketch.utils.BitmapUtils;
import cn.melberix.android.sketch.view.SketchViewForKids;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.imoji.sdk.editor.util.EditorBitmapCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class SketchFragmentForKids extends BaseFragment implements View.OnClickListener {

  /**
   * Static, so shared by every instance; set on a confirm tap and cleared by the permission and
   * save paths, and while it is set further confirm taps do nothing.
   */
  public static boolean isSaving = false;
  public boolean isActor;
  public Photo photo;
  public String[] permissions = {
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE
  };
  public Bitmap characterBitmap;
  public View rootView;
  private CloseListener actionListener;
  private SketchViewForKids sketchView;
  private RectF cropRect;
  /**
   * 3 for the non-actor mode and 0 for the actor mode, as reassigned in onActivityCreated from the
   * isActor argument.
   */
  private int characterType = 3;
  /**
   * Cleared for very tall or wide images. The cut button then only shows a toast.
   */
  private boolean cropEnabled = true;
  public View cutView;
  public View maskView;
  /**
   * Decoded source picture used by the sketch view, the actor-mode save copy and the crop path;
   * null if decoding failed.
   */
  private Bitmap defaultBitmap = null;

  /**
   * @param isActor  是否为Actor 布局页面
   * @param photo    图片
   * @param listener 监听
   */
  public static SketchFragmentForKids newInstance(Photo photo, boolean isActor,
      CloseListener listener) {
    // The listener is not stored in the arguments, so only this instance holds it; the close and
    // cut handlers skip it when it is null.
    SketchFragmentForKids fragment = new SketchFragmentForKids();
    Bundle bundle = new Bundle();
    bundle.putParcelable("photo", photo);
    bundle.putBoolean("isActor", isActor);
    fragment.setArguments(bundle);
    fragment.setActionListener(listener);
    return fragment;
  }

  private void setActionListener(CloseListener listener) {
    this.actionListener = listener;
  }

  private void showToast(String msg) {
    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
  }


  private Bitmap loadBitmapFromPath(String path, boolean isUpScale) {
    Bitmap bitmap = null;
    if (!TextUtils.isEmpty(path)) {
      path = path.replace("file://", "");
      if (path.startsWith("/android_asset/")) {
        path = path.replace("/android_asset/", "");
        bitmap = loadAssetBitmap(path);
      } else {
        bitmap = decodeFileBitmap(path, isUpScale);
      }
      if (bitmap == null) {
        showToast("请传入正确的图片目录");
      }
    }
    return bitmap;
  }


  private Bitmap loadAssetBitmap(String path) {
    AssetManager assetManager = getResources().getAssets();
    InputStream ims = null;
    Bitmap bitmap = null;
    try {
      ims = assetManager.open(path);
      bitmap = BitmapFactory.decodeStream(ims);
      ims.close();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    return bitmap;
  }

  /**
   * Reads the bounds first without allocating pixels, then decodes the full picture from a second
   * stream; isUpScale decides whether scaleBitmap then fits it into the box.
   */
  private Bitmap decodeFileBitmap(String path, boolean isUpScale) {
    FileInputStream fis1 = null;
    FileInputStream fis2 = null;
    BitmapFactory.Options options = null;
    // Default box handed to scaleBitmap; the long-image branch below may replace it.
    float maxWExceptJustAvatar = 774f;
    float maxHExceptJustAvatar = 774f;

    Bitmap bitmap = null;
    File file = new File(path);
    if (file.exists()) {
      try {
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        fis1 = new FileInputStream(path);
        BitmapFactory.decodeStream(fis1, null, options);
        fis1.close();

        int w = options.outWidth;
        int h = options.outHeight;
        // Zero bounds mean the stream could not be read as an image.
        if (w == 0 || h == 0) {
          return null;
        } else {
          float bW = (float) w;
          float bH = (float) h;

          //判断是否为超长图，对于幼儿版不应裁剪，故对此类图放大，最大8192
          if (bW / bH > 4 || bH / bW > 4) {
            cropEnabled = false;
            cutView.setAlpha(0.5f);
            if (!isActor) {
              if (bH > 8192) {
                maxHExceptJustAvatar = 8192;
                maxWExceptJustAvatar = bW * (maxHExceptJustAvatar / bH);
                isUpScale = true;
              } else if (bW > 8192) {
                maxWExceptJustAvatar = 8192;
                maxHExceptJustAvatar = bH * (maxWExceptJustAvatar / bW);
                isUpScale = true;
              } else {
                isUpScale = true;
              }
            }
          }

        }
        // The same options object, now with bounds-only off, decodes the full picture at its
        // original size, since no sample size is set.
        options.inJustDecodeBounds = false;
        fis2 = new FileInputStream(path);
        bitmap = BitmapFactory.decodeStream(fis2, null, options);

        if (bitmap == null) {
          return null;
        }
        return isUpScale ? scaleBitmap(bitmap, w, h, maxWExceptJustAvatar, maxHExceptJustAvatar)
            : bitmap;
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      } finally {
        if (fis1 != null) {
          try {
            fis1.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (fis2 != null) {
          try {
            fis2.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return null;
  }

  /**
   * Fits the picture inside the box, keeping its aspect ratio and limiting whichever side is
   * relatively longer; pictures already within the box come back unchanged. Otherwise a new
   * ARGB_8888 bitmap is drawn and the source is recycled, so callers must use only the returned
   * bitmap.
   */
  private Bitmap scaleBitmap(Bitmap srcBitmap, int w, int h, float maxWExceptJustAvatar,
      float maxHExceptJustAvatar) {
    if (w > maxWExceptJustAvatar || h > maxHExceptJustAvatar) {
      int dstH;
      int dstW;
      float bW = (float) (1.0 * w);
      float bH = (float) h;

      // Relatively wider than the box means width is the limit: 1548x774 into a 774x774 box gives
      // 774x387.
      if (bW / bH > maxWExceptJustAvatar / maxHExceptJustAvatar) {
        dstW = (int) maxWExceptJustAvatar;
        dstH = (int) (bH * (maxWExceptJustAvatar / bW));
      } else {
        dstH = (int) maxHExceptJustAvatar;
        dstW = (int) (bW * (maxHExceptJustAvatar / bH));
      }
      Bitmap scaleBitmap = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(scaleBitmap);
      RectF dstRect = new RectF(0, 0, dstW, dstH);
      canvas.drawBitmap(srcBitmap, null, dstRect, null);
      if (!srcBitmap.isRecycled()) {
        srcBitmap.recycle();
      }
      return scaleBitmap;
    } else {
      return srcBitmap;
    }
  }


  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The arguments must come from newInstance; initViews needs rootView, which onCreateView has
    // already set by this point.
    Bundle data = getArguments();
    photo = data.getParcelable("photo");
    isActor = data.getBoolean("isActor");
    characterType = isActor ? 0 : 3;
    initViews();
  }

  private void initViews() {
    sketchView = rootView.findViewById(R.id.sketch);
    rootView.findViewById(R.id.iv_close).setOnClickListener(this);
    rootView.findViewById(R.id.iv_sure).setOnClickListener(this);
    cutView = rootView.findViewById(R.id.iv_cut);
    cutView.setOnClickListener(this);
    maskView = rootView.findViewById(R.id.sketchMask);

    cutView.setVisibility(isActor ? View.VISIBLE : View.GONE);

    // isActor doubles as the scaling request: actor pictures are fitted to the box, while other
    // pictures keep full size unless they are very long.
    defaultBitmap = loadBitmapFromPath(photo.path, isActor);
    // Runs later on the UI thread through the sketch view's queue rather than inside initViews.
    sketchView.post(new Runnable() {
      @Override
      public void run() {
        sketchView.setSketch(characterType, defaultBitmap);
        if (characterType == 3) {
          maskView.setVisibility(View.VISIBLE);
        } else {
          maskView.setVisibility(View.INVISIBLE);
        }

      }
    });
  }

  /**
   * Compresses the bitmap, writes it to the sketch cache directory and hands the
   * resulting path to the save callback.
   *
   * @param context context used for the cache directory and messages
   * @param bitmap bitmap to save to storage
   */
  public static void saveBitmapToFile(Context context, Bitmap bitmap) {
    // Returns without touching isSaving.
    if (context == null || bitmap == null) {
      return;
    }
    // Each save gets a new file under cache/sketch/ named by the current time in milliseconds, and
    // the directory is created on first use.
    String destCacheDirPath = context.getCacheDir() + "/sketch/";
    String destFileName = System.currentTimeMillis() + ".png";
    File f = new File(destCacheDirPath + destFileName);
    File destCacheDir = new File(f.getParent());
    if (!destCacheDir.exists()) {
      destCacheDir.mkdirs();
    }

    if (f.exists()) {
      f.delete();
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Pictures whose byte count is over 100 KiB are compressed at quality 80, others at 100.
    boolean isOverFlow = BitmapUtils.getBitmapByteCount(bitmap) > 100 * 1024;
    boolean compressStatus = false;
    if (!bitmap.isRecycled()) {
      // The format follows the destination name's extension: names ending in .webp or .png get
      // WEBP, any other gets JPEG.
      compressStatus = (destCacheDirPath + destFileName).endsWith(".webp") || (
          destCacheDirPath + destFileName).endsWith(
          ".png") ? bitmap
          .compress(Bitmap.CompressFormat.WEBP, isOverFlow ? 80 : 100, baos)
          : bitmap.compress(Bitmap.CompressFormat.JPEG, isOverFlow ? 80 : 100, baos);

    }
    // The caller's bitmap is recycled whatever the result. In actor mode that is a copy of
    // defaultBitmap.
    if (!bitmap.isRecycled()) {
      bitmap.recycle();
    }
    // A failed compression clears isSaving and only logs: no file is written and the save callback
    // is not called.
    if (!compressStatus) {
      isSaving = false;
      Log.d("SketchFragmentForKids",
          "saveAsFile: " + context.getString(R.string.sketch_save_fail));
      return;
    }
    FileOutputStream fos = null;
    FileChannel fc = null;
    try {
      fos = new FileOutputStream(f);
      fc = fos.getChannel();
      // The whole compressed buffer goes out in one channel write, and the callback then receives
      // the full file path.
      fc.write(ByteBuffer.wrap(baos.toByteArray()));
      fc.close();
      baos.close();
      if (AlbumConfig.saveCallback != null) {
        AlbumConfig.saveCallback.onSaved(destCacheDirPath + destFileName);
      }

    } catch (Exception e) {
      Toast.makeText(context, context.getResources().getString(R.string.sketch_save_fail),
          Toast.LENGTH_SHORT).show();
      e.printStackTrace();
    } finally {
      // isSaving is cleared here whether the write succeeded or threw; closing streams that are
      // already closed again has no effect.
      closeStreams(baos, fc);
      isSaving = false;
    }

  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.iv_close) {
      if (actionListener != null) {
        actionListener.onViewClicked(view, this);
      }

    } else if (id == R.id.iv_sure) {
      // Because the flag is static, this also blocks a save started from another instance.
      if (!isSaving) {
        isSaving = true;
        saveCharacter();
      }
    } else if (id == R.id.iv_cut) {
      // Cut taps go to the same listener as close taps, which tells them apart by the view passed
      // in.
      if (cropEnabled) {
        if (actionListener != null) {
          actionListener.onViewClicked(view, this);

        }
      } else {
        Toast.makeText(getContext(), getString(R.string.unable_long_toast),
            Toast.LENGTH_SHORT).show();

      }

    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflated with no parent, so the layout root's own layout parameters are not applied;
    // rootView is kept for initViews.
    rootView = inflater.inflate(R.layout.fragment_kids_scale_view, null);
    return rootView;
  }

  /**
   * Asks for storage permissions through the base class with request code 100 and picks the bitmap
   * by mode once they are granted.
   */
  public void saveCharacter() {
    requestPermission(100, new PermissionCallback() {
      @Override
      public void onGranted() {
        if (characterType == 3) {
          // The actor branch saves a read-only copy of defaultBitmap because saveBitmapToFile
          // recycles whatever bitmap it is given.
          characterBitmap = sketchView.getKidsBackGround();
        } else if (characterType == 0) {
          characterBitmap = defaultBitmap == null ? null
              : defaultBitmap.copy(defaultBitmap.getConfig(), false);
        }
        if (characterBitmap == null) {
          isSaving = false;
          showToast("角色造型不能为空");
          return;
        }
        // Permissions are checked again; if any is still missing, isSaving is cleared and the
        // system request is made with code 1, so the user has to tap confirm again.
        if (checkPermissions(permissions)) {
          saveBitmapToFile(getContext(), characterBitmap);
        } else {
          isSaving = false;
          requestPermissions(permissions, 1);
        }
      }

      @Override
      public void onDenied() {
        isSaving = false;
        showToast(getResources().getString(R.string.sketch_no_permission));
      }
    }, permissions);
  }

  private static void closeStreams(ByteArrayOutputStream ous, FileChannel fc) {
    try {
      if (ous != null) {
        ous.close();
      }
      if (fc != null) {
        fc.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  protected boolean checkPermissions(String[] neededPermissions) {
    // Below API 23 permissions are granted at install, so the check passes.
    if (Build.VERSION.SDK_INT < 23) {
      return true;
    }
    boolean allGranted = true;
    for (String neededPermission : neededPermissions) {
      // 权限是否已经 授权 GRANTED---授权  DENIED---拒绝
      if (ContextCompat.checkSelfPermission(getContext(), neededPermission)
          != PackageManager.PERMISSION_GRANTED) {
        allGranted = false;
        break;
      }
    }
    if (allGranted) {
      return true;
    }
    return false;
  }

  /**
   * Returns null when no picture was decoded. The cut-out origin places the crop rectangle's
   * top-left relative to the sketch view's centre: a 1000x800 view with a crop rectangle starting
   * at 0,0 gives (500, 400).
   */
  public CutoutBitmapInfo buildCutoutInfo() {
    CutoutBitmapInfo info = new CutoutBitmapInfo();
    Bitmap bitmap = prepareCropBitmap();
    if (bitmap == null) {
      return null;
    }
    info.setScale(1);//获取裁剪图片时，默认尺寸大小随着图片原始分辨率
    info.setCutOutX(-cropRect.left + sketchView.getWidth() / 2f);
    info.setCutOutY(-cropRect.top + sketchView.getHeight() / 2f);
    // hand the source bitmap to the editor through its shared cache
    EditorBitmapCache.getInstance().put("INPUT_BITMAP", bitmap);
    return info;
  }

  /**
   * Sets cropRect to the full picture bounds; buildCutoutInfo reads cropRect only after this has
   * run.
   */
  private Bitmap prepareCropBitmap() {
    if (defaultBitmap == null) {
      return null;
    }
    cropRect = new RectF();
    cropRect.set(0, 0, defaultBitmap.getWidth(), defaultBitmap.getHeight());
    return defaultBitmap;
  }
}

/*
 * A full-screen drawing activity that loads bitmaps chosen by the "activity" intent extra and
 * hands them to a SketchViewV5 canvas. It returns a saved image path through a ResultInfo result.
 * onCreate records the original display density, adapts it and asks for notch info; applyNotchInfo
 * then pads for the notch and calls initView, and touches are dropped until then. Menus bind to
 * the sketch view in a posted runnable. Saving checks permissions, picks a bitmap by type,
 * compresses it in memory and writes the file, and out() restores the density before finishing.
 */
package cn.melberix.android.sketch;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.melberix.android.sketch.activity.BaseActivity;
import cn.melberix.android.sketch.activity.ICutActivity;
import cn.melberix.android.sketch.listener.OnPaintChangeListener;
import cn.melberix.android.sketch.listener.PermissionCallback;
import cn.melberix.android.sketch.listener.SimpleSketchListener;
import cn.melberix.android.sketch.model.ResultInfo;
import cn.melberix.android.sketch.notch.NotchHelper;
import cn.melberix.android.sketch.notch.NotchManager;
import cn.melberix.android.sketch.popup.builder.DialogBuilder;
import cn.melberix.android.sketch.utils.BitmapUtils;
import cn.melberix.android.sketch.utils.DisplayUtils;
import cn.melberix.android.sketch.utils.EventDispatcher;
import cn.melberix.android.sketch.utils.ToastHelper;
import cn.melberix.android.sketch.utils.ViewAnimUtils;
import cn.melberix.android.sketch.view.CircleColorView;
import cn.melberix.android.sketch.view.SketchViewV5;
import cn.melberix.android.sketch.view.VerticalSeekBar;
import cn.melberix.android.sketch.view.dialog.QuiteSketchDialog;
import cn.melberix.android.sketch.view.menu.ColorMenu;
import cn.melberix.android.sketch.view.menu.MirrorMenu;
import cn.melberix.android.sketch.view.menu.OperateMenu;
import cn.melberix.android.sketch.view.menu.ScrawlMenu;
import cn.melberix.android.sketch.view.menu.ToolsMenu;
import cn.melberix.android.sketch.view.edit.BaseTool;

import io.imoji.sdk.editor.util.EditorBitmapCache;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class SketchActivity2 extends BaseActivity implements View.OnClickListener, OnPaintChangeListener {
    /**
     * Static, so it is shared by every instance. applyNotchInfo resets it to 0 and sets it to the
     * right edge of the first notch rect, and showToast reads it to offset toasts.
     */
    public static int NOTCHMARGIN = 0;
    private SketchViewV5 sketchView;

    private MirrorMenu mirrorMenu;
    private OperateMenu operateMenu;
    private ColorMenu colorMenu;
    private ScrawlMenu scrawlMenu;

    private View doneButton;
    private View closeButton;
    /**
     * onCreate overwrites this from the "activity" extra, defaulting to 0. Type 0 loads a
     * background and a material, 1 loads a background and a shrunk image, 3 loads an unshrunk
     * image, and 2 loads nothing in initView but saves the canvas background.
     */
    private int activityType = 3;
    /**
     * Only type 3 reads this from the intent. For other types it stays false, which affects
     * setupCanvas and needsRedraw.
     */
    private boolean isBackGroundEdit = false;


    private CircleColorView previewView;
    private ViewGroup.LayoutParams previewLayoutParams;
    private float scale;
    private int screenHeight;
    /**
     * These three bitmaps are handed to setupCanvas. The posted runnable then clears bgBitmap and
     * imageBitmap, so the activity drops its references.
     */
    private Bitmap imageBitmap = null;
    private Bitmap bgBitmap = null;
    private Bitmap materialBitmap = null;
    /**
     * Set in saveBitmap and recycled in saveImageFile right after compression, so each save needs
     * a fresh bitmap.
     */
    private Bitmap bitmapToSave;
    private String savePath;
    /**
     * The same pair is passed to requestPermission and then rechecked with hasPermissions before
     * writing.
     */
    public String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Captured before DisplayUtils.adaptDensity changes the metrics, so out() can put the original
     * values back. They are carried across recreation through the saved instance state.
     */
    private float initDensity;
    private int initDensityDpi;
    private boolean notchPresent;
    /**
     * Stays false until applyNotchInfo has run initView. Until then dispatchTouchEvent drops every
     * event.
     */
    private boolean initialized;
    private boolean touchRejected;
    private ToastHelper messageHelper;
    private String roleName;
    private ToolsMenu toolsMenu;
    private View rootView;

    /**
     * Decodes in two passes: a bounds-only pass, then a full decode. It returns null for a missing
     * file, zero dimensions, a failed decode or any exception.
     */
    private Bitmap loadBitmapFile(String path, boolean shouldShrink) {
        if (new File(path).exists()) {
            InputStream imageStream = null;
            try {
                //创建图片处理参数对象
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                //此参数表示只读取图片的边缘信息（宽高），不解码图片像素值,减少内存占用!!
                bitmapOptions.inJustDecodeBounds = true;
                //流的使用只能一次性的

                imageStream = new FileInputStream(path);
                BitmapFactory.decodeStream(imageStream, null, bitmapOptions);

                //读取完边缘长宽以后一定要关闭流
                imageStream.close();
                int imageWidth = bitmapOptions.outWidth;
                int imageHeight = bitmapOptions.outHeight;
                // A zero width or height from the bounds pass means the file could not be read as
                // an image, so the method gives up without a full decode.
                if (imageWidth != 0 && imageHeight != 0) {
                    imageStream = new FileInputStream(path); //重新打开流
                    //真正开始解析图片像素
                    bitmapOptions.inJustDecodeBounds = false;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeStream(imageStream, null, bitmapOptions);
                    if (bitmap == null) {
                        return null;
                    }
                    // Without shrinking, the full-size decode is returned as is.
                    if (!shouldShrink) return bitmap;
                    // 存在图片宽高过大，需要缩放处理的情况
                    if (imageWidth > 1124 || imageHeight > 1800) {
                        float scale = 1.0f * imageWidth / imageHeight;
                        // Roughly 1124/1800, the aspect ratio of the target box. Comparing against
                        // it decides which side hits the limit. For 2248x1800 the ratio 1.249 is
                        // larger, giving 1124x900. For 1000x3600 the ratio 0.278 is smaller,
                        // giving 500x1800.
                        float defScale = 0.6244444f;
                        int targetWidth, targetHeight;

                        if (scale > defScale) {
                            targetHeight = (int) (imageHeight * (1124.0f / imageWidth));
                            targetWidth = 1124;
                        } else {
                            targetWidth = (int) (imageWidth * (1800.0f / imageHeight));
                            targetHeight = 1800;
                        }

                        // Paths ending in ".jpg" use RGB_565, which has no alpha channel and uses
                        // half the memory. Any other path keeps ARGB_8888.
                        Bitmap bmp = Bitmap.createBitmap(targetWidth, targetHeight, path.endsWith(".jpg") ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(bmp);
                        c.drawBitmap(bitmap, null, new RectF(0, 0, targetWidth, targetHeight), null);

                        // The full-size decode is no longer needed once it has been drawn into the
                        // scaled copy, so it is recycled.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        return bmp;
                    }
                    return bitmap;
                } else {
                    return null;
                }

            } catch (Exception e) {
                // Any exception while opening or decoding becomes a null result. The finally block
                // then closes whichever stream is open.
                e.printStackTrace();
                return null;
            } finally {
                if (null != imageStream) {
                    try {
                        imageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;


    }

    /**
     * Receives the result of the notch request made in onCreate. A notch counts only when hasNotch
     * is set and the rect list is non-null. The left padding is the first rect's right edge, or 0
     * if the list is empty. initialized is set after initView, so touches reach only fully built
     * views.
     */
    private void applyNotchInfo(NotchHelper.NotchInfo notchInfo) {
        NOTCHMARGIN = 0;
        notchPresent = notchInfo.hasNotch && notchInfo.notchRects != null;
        if (notchPresent) {
            if (notchInfo.notchRects.size() > 0) {
                Rect rect = notchInfo.notchRects.get(0);
                NOTCHMARGIN = rect.right;
            }
            //noch处理
            getWindow().getDecorView().setPadding(NOTCHMARGIN, 0, 0, 0);
        }
        initView();
        initialized = true;
    }

    /**
     * Writes bitmapToSave to savePath and, on success, finishes with a ResultInfo. Quality drops
     * from 100 to 80 when BitmapUtils counts more than 100 KiB (102400 bytes).
     */
    private void saveImageFile() {
        if (TextUtils.isEmpty(savePath)) {
            messageHelper.show("请传入目标目录");
            return;
        }
        File saveFile = new File(savePath);
        File folder = new File(saveFile.getParent());
        // Any existing file at the target is deleted first, so the write always starts from an
        // empty file.
        if (!folder.exists()) folder.mkdirs();
        if (saveFile.exists()) saveFile.delete();
        boolean compressStatus = true;
        ByteArrayOutputStream stream;
        stream = new ByteArrayOutputStream();

        int imageByteSize = BitmapUtils.getBitmapByteCount(bitmapToSave);
        boolean needCompress = imageByteSize > 100 * 1024;
        int quality = 100;

        // Only paths ending in ".webp" or ".png" get WEBP. Every other extension, including none,
        // is written as JPEG.
        if (!savePath.endsWith(".webp") && !savePath.endsWith(".png")) {
            if (needCompress) {
                quality = 80;
            }
            compressStatus = bitmapToSave.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } else {
            if (needCompress) {
                quality = 80;
            }
            compressStatus = bitmapToSave.compress(Bitmap.CompressFormat.WEBP, quality, stream);
        }

        // The bitmap is recycled whether or not compression succeeded, because the bytes are
        // already in the stream.
        if (!bitmapToSave.isRecycled()) bitmapToSave.recycle();
        if (compressStatus) {
            try (FileChannel channel = new FileOutputStream(saveFile).getChannel()) {
                byte[] bytes = stream.toByteArray();
                ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
                channel.write(byteBuffer); // write()向文件写入数据
                channel.close();
                stream.close();
                // 返回保存结果
                Intent data = new Intent();
                ResultInfo resultInfo = new ResultInfo();
                resultInfo.setResultCode(ResultInfo.RESULT_CODE_SUCCESS);
                resultInfo.setFilePath(savePath);
                // An empty or missing role name is replaced by a fixed default before it goes into
                // the result.
                if (TextUtils.isEmpty(roleName))
                    roleName = "新角色";
                resultInfo.setRoleName(roleName);
                // The returned path is read again from the same "savePath" extra that initView
                // stored in savePath.
                String path = getIntent().getStringExtra("savePath");
                resultInfo.setFilePath(path);
                data.putExtra("resultInfo", resultInfo);
                setResult(RESULT_OK, data);
                out();
            } catch (Exception e) {
                messageHelper.show(getResources().getString(R.string.sketch_save_fail));
                e.printStackTrace();
            }
        } else {
            messageHelper.show(getResources().getString(R.string.sketch_save_fail));
        }

    }

    /**
     * Undoes hideButtons. The close button slides back if it is off to the left. The done button
     * slides back when its Y offset equals the negated colorMenu offset that hideButtons applied.
     */
    private void showButtons() {
        if (closeButton.getTranslationX() < 0)
            ViewAnimUtils.slideHorizontal(false, closeButton, toolsMenu.getWidth());
        if (doneButton.getTranslationY() == -colorMenu.getTranslationY())
            ViewAnimUtils.slideVertical(doneButton, colorMenu.getTranslationY());
    }

    /**
     * Runs once from applyNotchInfo. It reads the intent extras, finds the views, loads bitmaps by
     * type and wires the listeners.
     */
    private void initView() {
        sketchView = findViewById(R.id.sv5);
        sketchView.setActivity(this);
        roleName = getIntent().getStringExtra("roleName");
        savePath = getIntent().getStringExtra("savePath");
        messageHelper = new ToastHelper(this);

        screenHeight = getResources().getDisplayMetrics().heightPixels;
        doneButton = findViewById(R.id.iv_done);
        closeButton = findViewById(R.id.iv_close);
        scrawlMenu = findViewById(R.id.scrawlMenu);
        colorMenu = findViewById(R.id.colorMenu);
        rootView = findViewById(R.id.rootview);

        mirrorMenu = findViewById(R.id.mirrorMenu);
        toolsMenu = findViewById(R.id.tool_left);
        operateMenu = findViewById(R.id.operate_menu);

        doneButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        switch (activityType) {
            case 1:
                // Types 0 and 1 prefer the base64 background from PendingBase64Store and fall back
                // to the "bgPath" file when that yields null.
                bgBitmap = loadBase64Background();
                if (bgBitmap == null) {
                    bgBitmap = loadBitmapFromPath(getIntent().getStringExtra("bgPath"), false);
                }

                imageBitmap = loadBitmapFromPath(getIntent().getStringExtra("imagePath"), true);
                break;
            case 0:
                bgBitmap = loadBase64Background();
                if (bgBitmap == null) {
                    bgBitmap = loadBitmapFromPath(getIntent().getStringExtra("bgPath"), false);
                }
                materialBitmap = loadBitmapFromPath(getIntent().getStringExtra("materialUrl"), false);
                break;
            case 3:
                isBackGroundEdit = getIntent().getBooleanExtra("isBackGroundEdit", false);
                // When editing a background, the tools menu is told to show its first tool
                // automatically.
                toolsMenu.setAutoShowFirst(isBackGroundEdit);
                imageBitmap = loadBitmapFromPath(getIntent().getStringExtra("imagePath"), false);
                mirrorMenu.bindPresenter(sketchView);
                break;
        }

        // Queued to run on the UI thread after initView returns. Menus bind, and setupCanvas
        // receives the bitmaps, only once the views are laid out. The second setupCanvas argument
        // is true only for type 3 without background editing.
        operateMenu.post(new Runnable() {
            @Override
            public void run() {
                operateMenu.bindPresenter(sketchView, activityType);
                colorMenu.bindPresenter(sketchView);
                scrawlMenu.bindPresenter(sketchView);
                toolsMenu.setup(sketchView, activityType, scrawlMenu, materialBitmap != null);
                sketchView.setupCanvas(activityType, !isBackGroundEdit && activityType == 3,
                        bgBitmap, imageBitmap, materialBitmap);
                bgBitmap = null;
                imageBitmap = null;
            }
        });

        scale = screenHeight / 375f;

        previewView = findViewById(R.id.ccv_preview);
        previewView.reset();
        previewLayoutParams = previewView.getLayoutParams();
        operateMenu.setSeekBarListener(new VerticalSeekBar.ProgressListener() {
            @Override
            protected void onProgressChanged(VerticalSeekBar seekBar, int progress) {
                super.onProgressChanged(seekBar, progress);
                // Progress below 4 is raised to 4, so the preview circle never shrinks under that
                // pen size.
                if (progress < 4) progress = 4;
                if (sketchView.getCurIPaint() == null) return;
                // The preview diameter is the pen size for this progress plus 2 dp, and adding
                // 0.5f before the int cast rounds it to the nearest pixel.
                int size = (int) (sketchView.getPenState(progress) +
                        sketchView.dpToPx(2) + 0.5f);
                previewLayoutParams.height = size;
                previewLayoutParams.width = size;
                previewView.setLayoutParams(previewLayoutParams);
                int color = Color.TRANSPARENT;
                // Paint type 0 previews in its own colour and type 8 in white. Any other type
                // leaves the preview transparent.
                switch (sketchView.getCurIPaint().getType()) {
                    case 0:
                        color = sketchView.getCurPaint().getColor();
                        break;
                    case 8:
                        color = Color.WHITE;
                        break;
                }
                previewView.setColor(color);
            }
        });
        sketchView.addOnPaintChangeListener(this);
        sketchView.addOnSketchStateListener(new SimpleSketchListener() {
            @Override
            public void onDrawStateChanged(boolean b) {
                super.onDrawStateChanged(b);
                ViewAnimUtils.scaleWithFade(b, doneButton, 0.8f, b);
                closeButton.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onMenuStateChanged(boolean b) {
                super.onMenuStateChanged(b);
                ViewAnimUtils.fade(doneButton, b);
                ViewAnimUtils.slideHorizontal(b, closeButton, toolsMenu.getWidth());
            }
        });
    }

    /**
     * Always logs a cancel event first. If the canvas has content, a confirm dialog is shown
     * instead of leaving; otherwise the activity exits through out().
     */
    private void quite() {
        sendReport("取消");
        if (sketchView != null && sketchView.hasContent()) {
            new DialogBuilder(this).setView(new QuiteSketchDialog(this)).show();
        } else {
            out();
        }
    }

    /**
     * readLine strips line breaks, so wrapped base64 joins into one string. split(",")[1] takes
     * the text between the first and second commas. A missing comma, an unreadable file or bad
     * data all become null, which makes the caller fall back to "bgPath".
     */
    private Bitmap loadBase64Background() {
        String path = PendingBase64Store.base64FilePath;
        if (TextUtils.isEmpty(path)) return null;
        try {
            FileInputStream fis = new FileInputStream(path);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
            byte[] base64 = Base64.decode(stringBuilder.toString().split(",")[1], Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(base64, 0, base64.length);
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap loadBitmapFromPath(String path, boolean shouldShrink) {
        if (TextUtils.isEmpty(path)) return null;
        Bitmap bitmap;
        path = path.replace("file://", "");
        if (path.startsWith("/android_asset/")) {
            bitmap = loadAssetBitmap(path.replace("/android_asset/", ""));
        } else {
            bitmap = loadBitmapFile(path, shouldShrink);
        }

        if (bitmap == null && activityType != 0) {
            messageHelper.show("请传入正确的图片目录");
            finish();
        }
        return bitmap;
    }


    /**
     * Slides the close button out by the tools menu width and the done button by the negated
     * colorMenu offset. Each moves only if it is not already moved.
     */
    private void hideButtons() {
        if (closeButton.getTranslationX() >= 0)
            ViewAnimUtils.slideHorizontal(true, closeButton, toolsMenu.getWidth());
        if (doneButton.getTranslationY() >= 0)
            ViewAnimUtils.slideVertical(doneButton, -colorMenu.getTranslationY());
    }

    /**
     * Returns null on an IOException. A stream that opens but does not decode also yields null
     * from decodeStream.
     */
    private Bitmap loadAssetBitmap(String assetName) {
        AssetManager manager = getResources().getAssets();
        InputStream inputStream;
        try {
            inputStream = manager.open(assetName);
            final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void changePaint(BaseTool tool) {
        if (tool != null) {
            if (tool.getType() == 1) {
                hideButtons();
            }
        } else {
            showButtons();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (initialized && !touchRejected) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    public View getRootview() {
        return rootView;
    }

    public int getType() {
        return activityType;
    }

    /**
     * Type 0 and any unknown value fall to the default label.
     */
    public String getViewName() {
        switch (activityType) {
            case 1:
                return "上传角色素材编辑页面";
            case 3:
                return "上传背景素材编辑页面";
            case 2:
                return "背景画板";
            default:
                return "角色画板";

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1235:
                if (resultCode == ICutActivity.RESULT_CUT) {
                    final Bitmap bitmap = EditorBitmapCache.getInstance().get("TRIMMED_BITMAP");
                    sketchView.setBackgroundBitmap(bitmap);
                }
                sketchView.setCutout(false, null);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        quite();
    }

    @Override
    public void onClick(View v) {
        // isFastClick filters rapid repeat taps before either button acts.
        if (DisplayUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.iv_done) {
            sendReport("保存");
            // Saves only when the sketch view reports that a redraw is needed. Otherwise the
            // activity exits without calling setResult, so the caller gets the default cancelled
            // result.
            if (sketchView.needsRedraw(isBackGroundEdit)) {
                saveBitmap();
            } else {
                out();
            }
        } else if (id == R.id.iv_close) {
            quite();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so the type is already set while the base class initialises.
        activityType = getIntent().getIntExtra("activity", 0);
        super.onCreate(savedInstanceState);
        initDensity = getResources().getDisplayMetrics().density;
        initDensityDpi = getResources().getDisplayMetrics().densityDpi;
        DisplayUtils.adaptDensity(this);
        DisplayUtils.setFullScreen(this);
        setContentView(R.layout.activity_sketch2);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(lp);
        // The UI is not built here. applyNotchInfo builds it when the notch info arrives.
        NotchManager.getInstance().requestNotchInfo(this, this::applyNotchInfo);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sketchView is null if the notch callback never ran, so the release is guarded.
        if (sketchView != null) sketchView.releaseBitmaps();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These replace the values captured in onCreate, so out() restores the density from before
        // the first launch.
        initDensity = savedInstanceState.getFloat("initDensity");
        initDensityDpi = savedInstanceState.getInt("initDensityDpi");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat("initDensity", initDensity);
        outState.putInt("initDensityDpi", initDensityDpi);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putFloat("initDensity", initDensity);
        outState.putInt("initDensityDpi", initDensityDpi);
    }

    /**
     * Used by cancel, by done without changes and after a successful save. The density is restored
     * before finish so the adapted metrics do not outlive the activity.
     */
    public void out() {
        DisplayUtils.restoreDensity(this, initDensity, initDensityDpi, 0.0f);
        finish();
    }

    /**
     * While rejected is true, dispatchTouchEvent drops every event, even after initialisation.
     */
    public void rejectTouchEvent(boolean rejected) {
        touchRejected = rejected;
    }

    /**
     * After requestPermission grants (request code 100), the bitmap is chosen by type: 2 takes the
     * canvas background, 0 and 1 the canvas actor, and 3 the bitmap background. A null bitmap
     * shows a toast and stops. If the recheck finds a permission missing, it asks again with
     * request code 1 and does not save now.
     */
    public void saveBitmap() {
        requestPermission(100, new PermissionCallback() {
            @Override
            public void onGranted() {
                switch (activityType) {
                    case 2:
                        bitmapToSave = sketchView.getCanvasBackGround();
                        break;
                    case 0:
                    case 1:
                        bitmapToSave = sketchView.getCanvasActor();
                        break;
                    case 3:
                        bitmapToSave = sketchView.getBitmapBackGround();
                        break;
                }
                if (bitmapToSave == null) {
                    showToast("角色造型不能为空");
                    return;
                }
                if (hasPermissions(permissions)) {
                    saveImageFile();
                } else {
                    ActivityCompat.requestPermissions(SketchActivity2.this, permissions, 1);
                }
            }

            @Override
            public void onDenied() {
                messageHelper.showPermissionDeniedTip();
            }
        }, permissions);
    }

    /**
     * Type 0 and unknown types keep the default strings. The action is the prefix plus the method,
     * so type 2 with "保存" sends "背景画板-保存". Case 3 falls into default, which only breaks.
     */
    public void sendReport(String method, String... lableNames) {
        String categor = "角色-画板";
        String action = "角色画板-";
        switch (activityType) {
            case 1:
                categor = "上传角色素材";
                action = "角色素材-";
                break;
            case 2:
                categor = "背景-画板";
                action = "背景画板-";
                break;
            case 3:
                categor = "上传背景素材";
                action = "背景素材-";
            default:
                break;
        }
        EventDispatcher.getInstance().dispatchEvent(categor, action + method, lableNames);
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // With a notch margin of 90, the toast sits at the bottom offset 60 across and 90 up.
        // Integer division rounds down, so a margin of 100 gives 66.
        if (NOTCHMARGIN != 0) {
            toast.setGravity(Gravity.BOTTOM, NOTCHMARGIN * 2 / 3, NOTCHMARGIN);
        }
        toast.show();
    }

    protected boolean hasPermissions(String[] permissions) {
        // Runtime permissions start at API 23, so older devices count as granted.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        boolean needsPermissions = false;
        // The loop stops at the first permission that is not granted. An empty array counts as
        // granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needsPermissions = true;
                break;
            }
        }
        return !needsPermissions;
    }
}

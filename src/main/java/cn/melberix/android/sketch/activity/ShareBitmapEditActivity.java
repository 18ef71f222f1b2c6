/*
 * Runs a landscape editor in which a ShareEditView shows an image named by the launching intent,
 * and the user confirms to write the edited bitmap to a path the caller supplied. onCreate reads
 * the intent extras and the display size in initData. Then initView builds the layout, loads the
 * image from assets or from a file, and registers a one-shot layout listener. That listener
 * replaces the display size with the view's measured size, computes the crop frame, and sizes and
 * places the buttons around it. Confirming asks for storage permissions, takes the editor's final
 * bitmap, and saveImageFile writes it, returns the edit info to the caller and finishes.
 */
package cn.melberix.android.sketch.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.listener.PermissionCallback;
import cn.melberix.android.sketch.utils.ToastHelper;
import cn.melberix.android.sketch.view.ShareEditView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareBitmapEditActivity extends BaseActivity {
    /**
     * Derived in computeCropRect from editWidth and editHeight; it stays null until the first
     * layout pass, so nothing may read it before then.
     */
    private RectF cropRect;
    /**
     * Captured from the editor when permission is granted; saveImageFile compresses it and then
     * recycles it, so it cannot be drawn afterwards.
     */
    private Bitmap resultBitmap;
    private ShareEditView editView;
    private String imagePath;
    private String savePath;
    private RelativeLayout rootLayout;
    private RelativeLayout backLayout;
    private ImageView sureButton;
    private ImageView backButton;
    private TextView descText;
    private ToastHelper toastHelper;
    /**
     * Initial transform taken from the intent (defaults: scale 1, zero offsets) and handed to the
     * editor before its first layout.
     */
    private float zoomScale;
    private float offsetX;
    private float offsetY;
    /**
     * These hold the display pixel size from initData until the layout listener overwrites them
     * with the editor view's measured size. loadFileImage runs before that and so samples against
     * the display size.
     */
    private int editWidth;
    private int editHeight;

    /**
     * Reads the launch parameters; imagePath and savePath may be null, which initView and
     * saveImageFile treat as empty.
     */
    private void initData() {
        toastHelper = new ToastHelper(this);
        imagePath = getIntent().getStringExtra("imagePath");
        savePath = getIntent().getStringExtra("savePath");
        zoomScale = getIntent().getFloatExtra("zoomScale", 1f);
        offsetX = getIntent().getFloatExtra("offsetX", 0f);
        offsetY = getIntent().getFloatExtra("offsetY", 0f);
        editHeight = getResources().getDisplayMetrics().heightPixels;
        editWidth = getResources().getDisplayMetrics().widthPixels;
    }

    private void initView() {
        // Locks landscape before the layout is inflated, so the views are laid out in that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_share_bitmap_edit);
        this.editView = this.findViewById(R.id.share_edit_view);
        this.backButton = this.findViewById(R.id.btn_share_edit_back);
        this.sureButton = this.findViewById(R.id.btn_share_edit_sure);
        this.backLayout = this.findViewById(R.id.rl_share_edit_back);
        this.rootLayout = this.findViewById(R.id.rootview);
        this.descText = this.findViewById(R.id.tv_des);
        this.descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        this.editView.setInitialTransform(this.offsetX, this.offsetY, this.zoomScale);

        // Sizes and margins depend on the measured editor, which is unknown until layout. The
        // listener removes itself at its end, so it runs once and later layout passes keep these
        // values.
        this.editView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        editWidth = editView.getWidth();
                        editHeight = editView.getHeight();
                        computeCropRect();
                        RelativeLayout.LayoutParams backLayoutParams =
                                (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
                        RelativeLayout.LayoutParams sureButtonLayoutParams =
                                (RelativeLayout.LayoutParams) sureButton.getLayoutParams();
                        RelativeLayout.LayoutParams descTextLayoutParams =
                                (RelativeLayout.LayoutParams) descText.getLayoutParams();

                        // For a 1920x1080 editor the crop top is about 232.76, so the caption's
                        // top margin is 232.76 - 108 = 124 px, one tenth of the height above the
                        // frame.
                        descTextLayoutParams.setMargins(0,
                                (int) (cropRect.top - editHeight * 0.1f), 0, 0);
                        descText.setLayoutParams(descTextLayoutParams);
                        // Integer arithmetic scaled by editor height. At 1080 the confirm button
                        // is 17280/125 = 138 px square, and a left margin of 960 - 69 = 891
                        // centres it. Its top sits 10 px above the crop bottom.
                        sureButtonLayoutParams.width = editHeight * 16 / 125;
                        sureButtonLayoutParams.height = editHeight * 16 / 125;
                        backLayoutParams.width = editHeight * 8 / 125;
                        backLayoutParams.height = editHeight * 8 / 125;
                        sureButtonLayoutParams.setMargins(
                                editWidth / 2 - editHeight * 8 / 125, (int) (cropRect.bottom - 10f),
                                0, 0);
                        // At height 1080 the back area is 69 px square, with a left margin of 34
                        // px and a top margin of 46 px.
                        backLayoutParams.setMargins(editHeight * 4 / 125, editHeight * 16 / 375, 0,
                                0);
                        backLayout.setLayoutParams(backLayoutParams);
                        sureButton.setLayoutParams(sureButtonLayoutParams);
                        editView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        this.editView.setOrientation(0);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBitmap();
            }
        });

        // An empty or missing path shows the error toast and closes at once. A path starting with
        // "asset" is read from the app assets with the asset:/ prefix stripped, so
        // asset:/img/a.png opens img/a.png. Any other path is treated as a file.
        if (TextUtils.isEmpty(imagePath)) {
            toastHelper.show("\u8bf7\u4f20\u5165\u6b63\u786e\u7684\u56fe\u7247\u76ee\u5f55");
            finish();
        } else {
            if (imagePath.startsWith("asset")) {
                loadAssetImage(imagePath.replace("asset:/", ""));
            } else {
                loadFileImage(imagePath);
            }
        }
    }

    /**
     * Decodes the asset at full size with no sampling. A null decode and an IOException both show
     * the error toast and finish.
     */
    private void loadAssetImage(String assetUri) {
        AssetManager assets = this.getResources().getAssets();
        try {
            InputStream is = assets.open(assetUri);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            if (bitmap == null) {
                toastHelper.show("\u8bf7\u4f20\u5165\u6b63\u786e\u7684\u56fe\u7247\u76ee\u5f55");
                finish();
            } else {
                this.editView.setBackgroundBitmap(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
            toastHelper.show("\u8bf7\u4f20\u5165\u6b63\u786e\u7684\u56fe\u7247\u76ee\u5f55");
            finish();
        }
    }

    /**
     * Decodes in two passes, first the dimensions only, then the pixels with a sample size taken
     * from them. A missing file, a null decode or an IOException shows the error toast and
     * finishes.
     */
    private void loadFileImage(String uri) {
        File file = new File(uri);
        if (!file.exists()) {
            toastHelper.show("\u8bf7\u4f20\u5165\u6b63\u786e\u7684\u56fe\u7247\u76ee\u5f55");
            finish();
        } else {
            try {
                // first pass reads only the bounds to pick a sample size
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                FileInputStream inputStream = new FileInputStream(uri);
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;
                // Integer ratio of image size to edit size. A 4000x3000 image on a 1920x1080
                // display gives max(2, 2) = 2. An image smaller than the area gives 0, which the
                // decoder treats as 1, meaning no subsampling.
                int scale = Math.max(imageWidth / editWidth, imageHeight / editHeight);

                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = scale;
                FileInputStream bitmapStream = new FileInputStream(uri);
                Bitmap bitmap =
                        BitmapFactory.decodeStream(bitmapStream, null, option);
                bitmapStream.close();
                if (bitmap == null) {
                    toastHelper.show("\u8bf7\u4f20\u5165\u6b63\u786e\u7684\u56fe\u7247\u76ee\u5f55");
                    finish();
                } else {
                    this.editView.setBackgroundBitmap(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
                toastHelper.show("\u8bf7\u4f20\u5165\u6b63\u786e\u7684\u56fe\u7247\u76ee\u5f55");
                finish();
            }
        }
    }

    /**
     * Builds a frame whose width is 0.604 of the editor height and whose height is 0.942 of that
     * width, centred both ways. For 1920x1080 this gives width 652.32, left 633.84, right 1286.16,
     * height about 614.49, top about 232.76 and bottom about 847.24.
     */
    private void computeCropRect() {
        this.cropRect = new RectF();
        float contentWidth = editHeight * 0.604f;
        float right = (editWidth - contentWidth) / 2.0f + contentWidth;
        float contentHeight = 0.942f * contentWidth;
        cropRect.right = right;
        cropRect.left = right - contentWidth;
        cropRect.top = (editHeight - contentHeight) / 2.0f;
        cropRect.bottom = cropRect.top + contentHeight;
    }

    /**
     * Returns true below API 23, where these permissions come with installation. Otherwise it
     * returns false at the first permission not granted. An empty array yields true.
     */
    protected boolean checkPermissions(String[] neededPermissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String neededPermission : neededPermissions) {
            if (ContextCompat.checkSelfPermission(this, neededPermission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Storage permissions checked and requested before the output file is written.
     */
    public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Passes request code 100, the callback and the permission list to BaseActivity's
     * requestPermission. On grant, the final bitmap is captured first, and the file is written
     * only if checkPermissions confirms both permissions; otherwise they are requested again with
     * code 1. Denial only cancels the toast.
     */
    private void saveBitmap() {
        requestPermission(100, new PermissionCallback() {
            @Override
            public void onGranted() {
                resultBitmap = editView.getFinalBackGroundBitmap();
                if (checkPermissions(permissions)) {
                    saveImageFile();
                } else {
                    ActivityCompat.requestPermissions(ShareBitmapEditActivity.this, permissions, 1);
                }
            }

            @Override
            public void onDenied() {
                toastHelper.cancel();
            }
        }, permissions);
    }

    /**
     * Writes resultBitmap to savePath, replacing any existing file. An empty savePath shows a
     * toast and returns without finishing. Any exception lands in the catch, which shows the
     * save-failure string and leaves the activity open; this includes the NullPointerException
     * from new File(null) when savePath has no parent.
     */
    private void saveImageFile() {
        try {
            if (TextUtils.isEmpty(savePath)) {
                toastHelper.show("\u8bf7\u4f20\u5165\u76ee\u6807\u76ee\u5f55");
                return;
            }
            File file = new File(savePath);
            File fileDir = new File(file.getParent());
            // mkdir creates only the last directory, so every directory above it must already
            // exist for the write to succeed.
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
            // Paths ending in .webp or .png both receive WEBP-encoded bytes at quality 100; every
            // other path receives JPEG.
            if (savePath.endsWith(".webp") || savePath.endsWith(".png")) {
                resultBitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
            } else {
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }

            fos.flush();
            } finally {
                // Closing in finally releases the file handle even when compress throws, before
                // the outer catch reports the failure.
                fos.close();
            }
            // The caller gets the editor's edit info under resultInfo with RESULT_OK. The bitmap
            // is recycled only after compress has finished writing it.
            Intent i = new Intent();
            i.putExtra("resultInfo", this.editView.getShareBitmapEditInfo());
            this.setResult(RESULT_OK, i);
            if(!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            finish();
        } catch (Exception e) {
            toastHelper.show(getResources().getString(R.string.sketch_save_fail));
            e.printStackTrace();
        }
    }

    /**
     * Every exit, including the error paths, ends with the fade transition instead of the default
     * one.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because initView reads the intent values and the dimensions it
        // sets.
        initData();
        initView();
    }

    /**
     * Releases the editor's resources before the superclass tears the activity down.
     */
    @Override
    protected void onDestroy() {
        this.editView.release();
        super.onDestroy();
    }
}

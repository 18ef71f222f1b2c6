/*
 * Lets the user place an image, named by the launching intent, inside a centred frame in a
 * ShareEditView without forcing a screen orientation, then saves the result to a caller-given
 * path. initData reads the extras and display size. initView swaps in a portrait background, loads
 * the image and registers a one-shot layout listener. That listener measures the editor, computes
 * a frame raised above centre, and sizes and places the controls relative to it. Confirming
 * requests storage permission, compresses the editor's final bitmap to savePath, returns the edit
 * info with RESULT_OK and finishes with a fade.
 */
package cn.melberix.android.sketch.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * Portrait variant of the share bitmap editor.
 */
public class ShareBitmapEditActivityPortrait extends BaseActivity {
    /**
     * Null until the layout listener calls computeCropRect; the caption and confirm button are
     * positioned from its edges.
     */
    private RectF cropRect;
    /**
     * Set on permission grant and recycled after saving, so it is single-use per save.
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
     * Extras applied to the editor as its starting transform; when absent, the scale defaults to 1
     * and the offsets to 0.
     */
    private float zoomScale;
    private float offsetX;
    private float offsetY;
    /**
     * Start as display pixels and are replaced by the editor's measured size on first layout.
     * Image sampling happens before that and uses the display values.
     */
    private int editWidth;
    private int editHeight;

    /**
     * imagePath and savePath come straight from the intent and may be null; both are checked with
     * TextUtils.isEmpty before use.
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
        setContentView(R.layout.activity_share_bitmap_edit);
        this.editView = this.findViewById(R.id.share_edit_view);
        this.backButton = this.findViewById(R.id.btn_share_edit_back);
        this.sureButton = this.findViewById(R.id.btn_share_edit_sure);
        this.backLayout = this.findViewById(R.id.rl_share_edit_back);
        this.descText = this.findViewById(R.id.tv_des);
        this.rootLayout = this.findViewById(R.id.rootview);
        // Sets the root background to the portrait artwork after inflation, since the layout
        // resource is the one used by the landscape screen as well.
        this.rootLayout.setBackgroundResource(R.mipmap.bg_share_edit_por);
        this.editView.setInitialTransform(this.offsetX, this.offsetY, this.zoomScale);

        // Controls are sized from the editor's width here, so the layout must be measured first.
        // The listener detaches after one run, keeping these values on later passes.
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

                        // For a 1080x1920 editor the shifted crop top is about 474.71, so the
                        // caption's top margin is 474.71 - 115.2 = 359 px.
                        descTextLayoutParams.setMargins(0,
                                (int) (cropRect.top - editHeight * 0.06f), 0, 0);
                        descText.setLayoutParams(descTextLayoutParams);
                        // At width 1080 the confirm button is 17280/125 = 138 px square, and a
                        // left margin of 540 - 69 = 471 centres it. Its top is about 1197 px, 10
                        // px above the crop bottom.
                        sureButtonLayoutParams.width = editWidth * 16 / 125;
                        sureButtonLayoutParams.height = editWidth * 16 / 125;
                        sureButtonLayoutParams.setMargins(
                                editWidth / 2 - editWidth * 8 / 125, (int) (cropRect.bottom - 10f),
                                0, 0);
                        backLayoutParams.width = editWidth * 8 / 125;
                        backLayoutParams.height = editWidth * 8 / 125;
                        // At width 1080 the back area is 69 px square, inset 34 px from the left
                        // and 46 px from the top.
                        backLayoutParams.setMargins(editWidth * 4 / 125, editWidth * 16 / 375, 0,
                                0);
                        backLayout.setLayoutParams(backLayoutParams);
                        sureButton.setLayoutParams(sureButtonLayoutParams);
                        editView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        this.editView.setOrientation(1);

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

        // An empty path shows the error toast and closes. A path starting with "asset" loses its
        // asset:/ prefix and is opened from the app assets. Anything else is decoded as a file.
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
     * Full-size asset decode. A null bitmap or an IOException shows the error toast and finishes.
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
     * Two-pass decode: dimensions first, then pixels at a sample size derived from them. A missing
     * file, a null decode or an IOException shows the error toast and finishes.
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
                // A 3000x4000 image on a 1080x1920 display gives max(2, 2) = 2. An image smaller
                // than the area gives 0, which the decoder treats as 1.
                int scale = Math.max(imageWidth / editWidth, imageHeight / editHeight);

                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = scale;
                // A fresh stream is needed because the bounds pass consumed and closed the first
                // one.
                inputStream = new FileInputStream(uri);
                Bitmap bitmap =
                        BitmapFactory.decodeStream(inputStream, null, option);
                inputStream.close();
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
     * The frame is 0.72 of the editor width wide and 0.942 of that tall, centred both ways. For
     * 1080x1920 this gives width 777.6, left 151.2, right 928.8, height about 732.50, and top
     * about 593.75 before the shift.
     */
    private void computeCropRect() {
        this.cropRect = new RectF();
        float contentWidth = editWidth * 0.72f;
        float right = (editWidth - contentWidth) / 2.0f + contentWidth;
        float contentHeight = 0.942f * contentWidth;
        cropRect.right = right;
        cropRect.left = right - contentWidth;
        cropRect.top = (editHeight - contentHeight) / 2.0f;
        cropRect.bottom = cropRect.top + contentHeight;
        // Raises the frame by 6.2% of the editor height, 119.04 px at 1920, leaving the top at
        // about 474.71 and the bottom at about 1207.21.
        cropRect.offset(0, -editHeight * 0.062f);

    }

    /**
     * Returns true below API 23. Otherwise it returns false on the first permission not granted,
     * and true if all are granted or the array is empty.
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
     * Read and write storage permissions, requested before saving.
     */
    public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Delegates to BaseActivity's requestPermission with code 100. On grant, the final bitmap is
     * taken before the permission recheck, and a failed recheck re-requests with code 1 without
     * saving. Denial just cancels the toast.
     */
    private void saveBitmap() {
        requestPermission(100, new PermissionCallback() {
            @Override
            public void onGranted() {
                resultBitmap = editView.getFinalBackGroundBitmap();
                if (checkPermissions(permissions)) {
                    saveImageFile();
                } else {
                    ActivityCompat.requestPermissions(ShareBitmapEditActivityPortrait.this, permissions, 1);
                }
            }

            @Override
            public void onDenied() {
                toastHelper.cancel();
            }
        }, permissions);
    }

    /**
     * Replaces any existing file at savePath with the compressed bitmap. An empty savePath only
     * shows a toast. Every exception, including a null parent directory, shows the save-failure
     * message and keeps the activity open.
     */
    private void saveImageFile() {
        try {
            if (TextUtils.isEmpty(savePath)) {
                toastHelper.show("\u8bf7\u4f20\u5165\u76ee\u6807\u76ee\u5f55");
                return;
            }
            File file = new File(savePath);
            File fileDir = new File(file.getParent());
            // Only the final directory level is created, so its ancestors must already exist.
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
            // Paths ending in .webp or .png get WEBP data and all others get JPEG, always at
            // quality 100.
            if (savePath.endsWith(".webp") || savePath.endsWith(".png")) {
                resultBitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
            } else {
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }

            fos.flush();
            } finally {
                // The finally block closes the stream even if compress throws.
                fos.close();
            }
            // The result intent carries the editor's edit info under resultInfo. Recycling comes
            // after compress so the pixels are written first.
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
     * Adds the fade transition to every exit, including error exits from loading.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView uses the extras and sizes that initData stores.
        initData();
        initView();
    }

    /**
     * The editor is released before the superclass's teardown.
     */
    @Override
    protected void onDestroy() {
        this.editView.release();
        super.onDestroy();
    }
}

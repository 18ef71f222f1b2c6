// Stand-in for lzy ImagePicker's ImageGridActivity (com.lzy.widget:imagepicker): picks images through the system
// picker (ACTION_GET_CONTENT), copies each into the app cache (with crop on: scaled and centre-cropped to the output
// size; a circle style cuts a round image) and answers RESULT_CODE_ITEMS with the items under EXTRA_RESULT_ITEMS.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {
    private static final int REQUEST_PICK = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        ImagePicker picker = ImagePicker.getInstance();
        // Uses the system picker, where the library shows its own grid of the device's images with
        // a camera tile.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, picker.isMultiMode());
        try {
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ImagePicker picker = ImagePicker.getInstance();
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int limit = picker.isMultiMode() ? picker.getSelectLimit() : 1;
        ArrayList<ImageItem> items = new ArrayList<>();
        for (Uri uri : uris) {
            // The system picker has no limit, so picks beyond the select limit are silently
            // dropped here, whereas the library's grid stops the user choosing more.
            if (items.size() >= limit) break;
            ImageItem item = copy(uri, picker, items.size());
            if (item != null) items.add(item);
        }
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, result);
        finish();
    }

    /**
     * The library's items point at the image files already on the device, but here every pick is
     * re-encoded into a new file in the app cache, so path, size and mime type describe that copy.
     */
    private ImageItem copy(Uri uri, ImagePicker picker, int index) {
        File dir = new File(getCacheDir(), "imagepicker");
        if (!dir.exists() && !dir.mkdirs()) return null;
        boolean crop = picker.isCrop() && !picker.isMultiMode();
        File out = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + (crop ? ".png" : ".jpg"));
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) return null;
            // There is no crop screen: the image is centre-cropped to the output size, where the
            // library lets the user place the crop frame.
            Bitmap bitmap = crop ? cropTo(source, picker.getOutPutX(), picker.getOutPutY(),
                    picker.getStyle() == CropImageView.Style.CIRCLE && !picker.isSaveRectangle()) : source;
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(crop ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
            }
            ImageItem item = new ImageItem();
            item.name = out.getName();
            item.path = out.getAbsolutePath();
            item.size = out.length();
            item.width = bitmap.getWidth();
            item.height = bitmap.getHeight();
            item.mimeType = crop ? "image/png" : "image/jpeg";
            item.addTime = System.currentTimeMillis();
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap cropTo(Bitmap source, int width, int height, boolean circle) {
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (circle) canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        if (circle) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.translate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }
}

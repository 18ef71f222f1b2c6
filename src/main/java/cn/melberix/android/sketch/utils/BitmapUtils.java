/*
 * Bitmap helpers for the sketch code. They read a photo's pixel size and EXIF rotation from its
 * content URI without decoding pixels, measure a bitmap's memory use, find the box holding its
 * non-zero pixels, crop to it and recycle a figure's bitmap. The bound finders copy every pixel
 * into an int array and scan inward from each edge. The crop methods fill the caller's RectF with
 * that box and size Bitmap.createBitmap from it, so a bitmap with no non-zero pixel crops to null.
 */
package cn.melberix.android.sketch.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Build;

import cn.melberix.android.sketch.album.entity.Photo;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.view.edit.ReEditPaint;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {


    /**
     * Decodes only the header (inJustDecodeBounds), so no pixel memory is allocated. If the
     * resolver throws FileNotFoundException, the photo keeps its previous width and height.
     */
    public static void loadPhotoSize(Context context, Photo p) throws IOException {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(p.uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            p.width = options.outWidth;
            p.height = options.outHeight;
        } catch (FileNotFoundException e) {

        } finally {
            if (is != null) {
                is.close();
            }
        }
    }


    /**
     * Picks the best size call for the running API. From 19 it returns the allocation size, which
     * can exceed the pixel data when the bitmap reuses a larger buffer. From 12 it returns the
     * pixel byte count, and before that row bytes times height.
     */
    public static int getBitmapByteCount(Bitmap bitmap) {
        final int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= 19) {
            return bitmap.getAllocationByteCount();
        } else if (currentApiVersion >= 12) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    // 计算位图中非透明像素所占的边界
    public static void getOpaqueBounds(Bitmap bmp, RectF dst) {
        // Pixels are indexed row * width + col, so this costs width * height ints of heap.
        int total = bmp.getWidth() * bmp.getHeight();
        int[] px = new int[total];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        // Left and top are pixel indices of the outermost non-zero columns and rows; right and
        // bottom are one past them. Each edge stays 0
        // when no such pixel is found.
        int left = 0, right = 0, top = 0, bottom = 0;
        // A pixel counts when its packed ARGB value is not 0, so zero alpha with non-zero RGB
        // still counts. Example: in a 4×3 bitmap whose only such pixel is at column 2, row 1, the
        // four scans give left 2, top 1, right 3, bottom 2, a 1×1 box.
        outerloop:
        for (int col = 0; col < bmp.getWidth(); col++) {
            for (int row = 0; row < bmp.getHeight(); row++) {
                if (row * bmp.getWidth() + col < total) {
                    if (px[row * bmp.getWidth() + col] != 0) {
                        left = col;
                        break outerloop;
                    }
                }
            }
        }

        outerloop:
        for (int row = 0; row < bmp.getHeight(); row++) {
            for (int col = left; col < bmp.getWidth(); col++) {
                if (row * bmp.getWidth() + col < total) {
                    if (px[row * bmp.getWidth() + col] != 0) {
                        top = row;
                        break outerloop;
                    }
                }
            }
        }

        // The right and bottom scans stop at left and top, since no counted pixel lies beyond
        // those edges.
        outerloop:
        for (int col = bmp.getWidth() - 1; col >= left; col--) {
            for (int row = bmp.getHeight() - 1; row >= top; row--) {
                if (row * bmp.getWidth() + col < total) {
                    if (px[row * bmp.getWidth() + col] != 0) {
                        right = col + 1;
                        break outerloop;
                    }
                }
            }
        }

        outerloop:
        for (int row = bmp.getHeight() - 1; row >= top; row--) {
            for (int col = bmp.getWidth() - 1; col >= left; col--) {
                if (row * bmp.getWidth() + col < total) {
                    if (px[row * bmp.getWidth() + col] != 0) {
                        bottom = row + 1;
                        break outerloop;
                    }
                }
            }
        }

        // With no counted pixel dst is empty, so cropToBounds returns null.
        dst.set(left, top, right, bottom);
    }

    // 以within为初始边界，向外扩展到位图中非透明像素所占的边界
    public static void getOpaqueBoundsWithin(Bitmap bmp, RectF dst, RectF within) {
        final int width = bmp.getWidth();
        final int height = bmp.getHeight();

        // Seeds the box from within. Left and top are clamped into [0, size]; right and bottom are
        // only capped at the size.
        int left = Math.min(Math.max(0, (int) within.left), width);
        int top = Math.min(Math.max(0, (int) within.top), height);
        int right = Math.min((int) within.right, width);
        int bottom = Math.min((int) within.bottom, height);

        int total = bmp.getWidth() * bmp.getHeight();
        int[] px = new int[total];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        // Each scan looks only outside within, so edges only move outward and pixels inside within
        // never shrink the box. Example: a 10×10 bitmap, within (3,3,6,6) and one counted pixel at
        // column 1, row 4. Left moves to 1 and the other scans find nothing, giving (1,3,6,6).
        outerloop:
        for (int col = 0; col < within.left; col++) {
            for (int row = 0; row < bmp.getHeight(); row++) {
                if (row * bmp.getWidth() + col < total) {
                    if (px[row * bmp.getWidth() + col] != 0) {
                        left = col;
                        break outerloop;
                    }
                }
            }
        }

        outerloop:
        for (int row = 0; row < within.top; row++) {
            for (int col = left; col < bmp.getWidth(); col++) {
                if (row * bmp.getWidth() + col < total) {
                    if (px[row * bmp.getWidth() + col] != 0) {
                        top = row;
                        break outerloop;
                    }
                }
            }
        }

        outerloop:
        for (int col = bmp.getWidth() - 1; col >= within.right; col--) {
            for (int row = bmp.getHeight() - 1; row >= top; row--) {
                if (row * bmp.getWidth() + col < total) {
                    if (px[row * bmp.getWidth() + col] != 0) {
                        right = col + 1;
                        break outerloop;
                    }
                }
            }
        }

        outerloop:
        for (int row = bmp.getHeight() - 1; row >= within.bottom; row--) {
            for (int col = bmp.getWidth() - 1; col >= left; col--) {
                if (row * bmp.getWidth() + col < total) {
                    if (px [row * bmp.getWidth() + col] != 0) {
                        bottom = row + 1;
                        break outerloop;
                    }
                }
            }
        }

        dst.set(left, top, Math.min(right, bmp.getWidth()), Math.min(bottom, bmp.getHeight()));
    }

    /**
     * True only for EXIF rotate-90 and rotate-270, where the stored width and height are swapped.
     * Below API 24 the InputStream constructor is skipped and the result is false. The result is
     * also false when the resolver returns null or reading throws an IOException.
     */
    public static Boolean isPhotoRotated(Context context, Photo p) throws IOException {
        boolean rotated = false;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(p.uri);
            if (is == null) {
                return rotated;
            }
            ExifInterface exif = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                exif = new ExifInterface(is);
            }
            if (exif == null) {
                return rotated;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotated = true;
                    break;
                default:
                    rotated = false;
                    break;
            }
        } catch (IOException e) {

        } finally {
            if (is != null) {
                is.close();
            }
        }
        return rotated;
    }


    /**
     * Clearing the reference after recycle means later calls see null and skip the figure. A null
     * figure is ignored.
     */
    public static void recycleBitmap(Figure f) {
        if (f != null && f.getTool() instanceof ReEditPaint) {
            // 重新编辑的画笔不回收位图
        } else if (f != null && f.getBitmap() != null && !f.getBitmap().isRecycled()) {
            f.getBitmap().recycle();
            f.setBitmap(null);
        }
    }


    public static Bitmap cropOpaque(Bitmap bmp) {
        return cropToBounds(bmp, new RectF());
    }


    /**
     * bounds is an output that receives the pixel box in bitmap coordinates. A null bounds is
     * replaced locally, so the box is not returned.
     */
    public static Bitmap cropToBounds(Bitmap bmp, RectF bounds) {
        if (bmp == null) {
            return null;
        } else if (bounds == null) {
            bounds = new RectF();
        }
        getOpaqueBounds(bmp, bounds);
        if (bounds.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bmp, (int) bounds.left, (int) bounds.top, (int) bounds.width(), (int) bounds.height());
    }


    public static Bitmap cropToBoundsWithin(Bitmap bmp, RectF bounds, RectF within) {
        if (bmp == null) {
            return null;
        } else if (bounds == null) {
            bounds = new RectF();
        }
        // within must be non-null; the crop covers at least within clamped to the bitmap.
        getOpaqueBoundsWithin(bmp, bounds, within);
        if (bounds.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bmp, (int) bounds.left, (int) bounds.top, (int) bounds.width(), (int) bounds.height());
    }
}

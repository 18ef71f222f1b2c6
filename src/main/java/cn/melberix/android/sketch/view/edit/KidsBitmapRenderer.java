/*
 * Draws one bitmap stretched into a caller-supplied rect, after sizing that rect to the bitmap's
 * aspect ratio. setup stores the bitmap and mode, and when the bitmap is non-null fitBitmap
 * rewrites the passed rect in place, so drawing into that same rect shows the bitmap at its fitted
 * size.
 */
package cn.melberix.android.sketch.view.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.melberix.android.sketch.view.SketchViewForKids;

public class KidsBitmapRenderer {

    private Bitmap bitmap;

    /**
     * 0 fills the view's width or height, 3 fits the stage; other values leave the rect unchanged.
     */
    private int mode;

    private float scale = 1f;
    private Paint paint;

    private boolean dirty;

    public KidsBitmapRenderer() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    public void setup(RectF newRect,RectF kidsStageRect, int newMode, Bitmap newBitmap, SketchViewForKids sketchViewForKids) {
        bitmap = newBitmap;
        mode = newMode;

        if (newBitmap != null) {
            fitBitmap(newRect,kidsStageRect,sketchViewForKids);
        }
        dirty = true;
    }
    


    private void fitBitmap(RectF newRect,RectF kidsStageRect,SketchViewForKids sketchViewForKids) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float bitmapRatio;
        
        switch (mode) {

            // 按视图比例铺满宽或高
            case 0:{ 
                int viewH = sketchViewForKids.getHeight();
                int viewW = sketchViewForKids.getWidth();
                
                // Example: a 1000 by 2000 view has ratio 0.5; a 2000 by 1000 bitmap (ratio 2)
                // takes the full view width and a height of 1000 / 2 = 500, centered on the
                // stage's center y.
                bitmapRatio = 1f * w / h;
                float viewRatio = 1f * viewW / viewH;
               
                if(bitmapRatio>viewRatio){ // 横屏放大
                    newRect.left = 0;
                    newRect.right = viewW;
                    
                    float top = kidsStageRect.centerY() - viewW/bitmapRatio/2;
                    float bottom = kidsStageRect.centerY() + viewW/bitmapRatio/2;
                    newRect.top= top;
                    newRect.bottom = bottom;
                }else{ // 竖屏放大
                    newRect.top = 0;
                    newRect.bottom = viewH;
                    
                    float left =  kidsStageRect.centerX() - viewH*bitmapRatio/2;
                    float right =  kidsStageRect.centerX() + viewH*bitmapRatio/2;
                    
                    newRect.left= left;
                    newRect.right= right;
                }
            }
            break;
            
            case 3: {

                // Example: a 1200 by 600 bitmap on a 600 by 800 stage takes the stage height and a
                // width of 1600, centered on the stage and reaching past its sides.
                if ((w * 1f / h) >= 1) { // 宽 >= 高
                    newRect.top = kidsStageRect.top;
                    newRect.bottom = kidsStageRect.bottom;
                    float newWidth = w * kidsStageRect.height() / h;  //如果高度定好，调整宽度，宽度是调整后的宽度
                    
                    newRect.left = kidsStageRect.centerX() - newWidth / 2; //再根据调整后的宽度，计算 left right
                    newRect.right = kidsStageRect.centerX() + newWidth / 2;
                } else {
                    newRect.left = kidsStageRect.left;
                    newRect.right = kidsStageRect.right;

                    float newHeight = h * kidsStageRect.width() / w;
                    
                    newRect.top = kidsStageRect.centerY() - newHeight / 2; //再根据调整后的高度，计算 top bottom
                    newRect.bottom = kidsStageRect.centerY() + newHeight / 2;
                }
            }
            break;
        }
    }

    /**
     * A recycled bitmap is skipped, and any exception from drawing, including one from a null
     * bitmap, is caught and replaced by a fully transparent fill.
     */
    public void drawBitmap(Canvas canvas,RectF newRect) {
        if (newRect == null) return;
        try{
            if(!bitmap.isRecycled()){
                canvas.drawBitmap(bitmap, null, newRect, paint);
            }
        }catch (Exception e){
            canvas.drawARGB(0, 0, 0, 0);
        }
        dirty = false;
    }
    
    public void draw(Canvas canvas, RectF rect) {
    	drawBitmap(canvas, rect);
        dirty = false;
    }

}

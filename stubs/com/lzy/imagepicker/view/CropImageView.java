// Stand-in for lzy ImagePicker's CropImageView (com.lzy.widget:imagepicker): the crop view; callers use its Style.
package com.lzy.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;

public class CropImageView extends android.widget.ImageView {
    public enum Style { RECTANGLE, CIRCLE }

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

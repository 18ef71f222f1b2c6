/*
 * Shows text in a typeface loaded from an asset path given in XML, defaulting to a bundled round
 * font, and can shorten long text with an ellipsis. The attributes read in the constructor decide
 * both, and text passed through setText is cut to maxTextNum when shortening is on.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.melberix.android.sketch.R;

public class FontTextView extends AppCompatTextView {
    private String fontPath = "font/round.TTF";

    //最大字数
    private int maxTextNum;

    private boolean needSubString;

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setText(CharSequence s, TextView.BufferType type) {
        if (needSubString && s != null) {
            String str = s.toString();
            // With maxTextNum 5, "abcdefgh" becomes "abcd...": maxTextNum minus one characters are
            // kept before the ellipsis, and 0 turns shortening off.
            if (maxTextNum > 0 && str.length() > maxTextNum) {
                str = str.substring(0, maxTextNum - 1) + "...";
            }
            super.setText(str, type);
        } else {
            super.setText(s, type);
        }
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        // Any text the superclass constructor sets arrives while needSubString is still false, so
        // it is shown unshortened.
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        if (ta.hasValue(R.styleable.FontTextView_fontAssetsPath)) {
            fontPath = ta.getString(R.styleable.FontTextView_fontAssetsPath);
        }
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), fontPath);
        setTypeface(typeFace);

        maxTextNum = ta.getInt(R.styleable.FontTextView_maxTextNum, 0);
        // needSubString defaults to true, so shortening depends only on maxTextNum unless XML
        // turns it off.
        needSubString = ta.getBoolean(R.styleable.FontTextView_needSubString, true);

        ta.recycle();
    }
}

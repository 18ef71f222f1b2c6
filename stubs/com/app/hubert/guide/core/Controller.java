// Stand-in for NewbieGuide's Controller (NewbieGuide library): shows a guide's pages one after another over the
// activity's content, counting in SharedPreferences how often each label was shown.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Controller {
    private static final String PREFS = "NewbieGuide";
    private final Builder builder;
    private final SharedPreferences prefs;
    private GuideLayout current;
    private int index = -1;

    Controller(Builder builder) {
        this.builder = builder;
        prefs = builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void show() {
        if (builder.guidePages.isEmpty()) return;
        int shown = prefs.getInt(builder.label, 0);
        if (!builder.alwaysShow && shown >= builder.showCounts) return;
        prefs.edit().putInt(builder.label, shown + 1).apply();
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onShowed(this);
        showPage(0);
    }

    /**
     * An out-of-range position is silently ignored in this stub, whereas NewbieGuide throws
     * InvalidParameterException.
     */
    public void showPage(int position) {
        if (position < 0 || position >= builder.guidePages.size()) return;
        if (builder.activity.isFinishing()) return;
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        if (current != null) content.removeView(current);
        index = position;
        current = new GuideLayout(builder.activity, builder.guidePages.get(position), this);
        content.addView(current, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.onPageChangedListener != null) builder.onPageChangedListener.onPageChanged(position);
    }

    public void showPreviewPage() {
        showPage(index - 1);
    }

    void showNext() {
        if (index < builder.guidePages.size() - 1) showPage(index + 1);
        else remove();
    }

    public void remove() {
        if (current == null) return;
        if (current.getParent() instanceof ViewGroup) ((ViewGroup) current.getParent()).removeView(current);
        current = null;
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onRemoved(this);
    }

    public void resetLabel() {
        resetLabel(builder.label);
    }

    public void resetLabel(String label) {
        prefs.edit().putInt(label, 0).apply();
    }
}

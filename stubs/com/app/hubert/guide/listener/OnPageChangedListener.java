// Stand-in for NewbieGuide's OnPageChangedListener (NewbieGuide library): told which page is shown.
package com.app.hubert.guide.listener;

public interface OnPageChangedListener {
    void onPageChanged(int page);
}

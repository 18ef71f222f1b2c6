// Stand-in for XPopup's PopupStatus (XPopup library): where a popup is in its show/dismiss cycle.
package com.lxj.xpopup.enums;

public enum PopupStatus {
    Show, Showing, Dismiss, Dismissing
}

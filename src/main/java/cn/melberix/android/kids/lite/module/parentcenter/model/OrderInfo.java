package cn.melberix.android.kids.lite.module.parentcenter.model;

import java.util.List;

/**
 * The account's orders, newest first.
 */
public class OrderInfo {

    private List<Order> items;

    public List<Order> getItems() {
        return items;
    }
}

/*
 * Holds the reply of ApiService.getOrderDetail. It has the order's own text fields, a nested
 * TeacherInfo with three contact strings, a nested DeliveryInfo with name, phone, address and
 * area, and a list of Treasure parcels. Nothing has setters, so only deserialization fills the
 * fields. The teacher and parcel getters put empty values in place of missing JSON, while
 * getDeliveryInfo and every string getter pass null through.
 */
package cn.melberix.android.kids.lite.module.parentcenter.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One order with its teacher, delivery address and the parcels sent for it.
 */
public class OrderDetail {

    private String packageName;

    private String termName;

    private String priceDesc;

    private String purchasedTimeDesc;

    private TeacherInfo teacherInfo;

    private DeliveryInfo deliveryInfo;

    private List<Treasure> treasures;

    public String getPackageName() {
        return packageName;
    }

    public String getTermName() {
        return termName;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public String getPurchasedTimeDesc() {
        return purchasedTimeDesc;
    }

    public TeacherInfo getTeacherInfo() {
        // Missing teacher data gives a new empty TeacherInfo on each call, whose getters all
        // return null, so callers can chain calls without a null check.
        return teacherInfo == null ? new TeacherInfo() : teacherInfo;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public List<Treasure> getTreasures() {
        // A missing list gives a fresh empty ArrayList on each call, so anything added to it is
        // not kept in this order.
        return treasures == null ? new ArrayList<>() : treasures;
    }

    public static class TeacherInfo {

        private String teacherWechatName;

        private String teacherWechatId;

        private String teacherWechatUrl;

        public String getTeacherWechatName() {
            return teacherWechatName;
        }

        public String getTeacherWechatId() {
            return teacherWechatId;
        }

        public String getTeacherWechatUrl() {
            return teacherWechatUrl;
        }
    }

    public static class DeliveryInfo {

        private String userName;

        private String phone;

        private String address;

        private String area;

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getArea() {
            return area;
        }
    }
}

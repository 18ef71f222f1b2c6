package cn.melberix.android.kids.lite.module.parentcenter.model;

/**
 * A parcel of course materials sent for an order.
 */
public class Treasure {

    private String expressGoods;

    /**
     * Milliseconds.
     */
    private long deliveryTime;

    private String expressCompany;

    private String expressNum;

    /**
     * Page that tracks the parcel.
     */
    private String logisticsInfo;

    public String getExpressGoods() {
        return expressGoods;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public String getLogisticsInfo() {
        return logisticsInfo;
    }
}

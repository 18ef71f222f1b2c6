/*
 * Holds one row of the list that ApiService.getOrders returns inside OrderInfo. The fields have
 * getters only, so deserialization is the only thing that fills them.
 */
package cn.melberix.android.kids.lite.module.parentcenter.model;

/**
 * A bought course package term, as listed on the orders page.
 */
public class Order {

    /**
     * Stays 0 when the JSON leaves it out, because Gson keeps a missing primitive field at its
     * default.
     */
    private long purchasedPackageId;

    private String packageName;

    private String termName;

    private String priceDesc;

    private String purchasedTimeDesc;

    public long getPurchasedPackageId() {
        return purchasedPackageId;
    }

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
}

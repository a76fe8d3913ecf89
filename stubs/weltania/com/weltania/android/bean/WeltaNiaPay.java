package com.weltania.android.bean;

/**
 * Stand-in for the WeltaNia platform's payment request (the host program can't be had here): the
 * paying role and the product, price in fen; the platform fills it from JSON (Gson).
 */
public class WeltaNiaPay extends WeltaNiaRole {
    private String orderNum;
    private String productPrice;
    private String productCount;
    private String productId;
    private String currencyName;
    private String productDesc;

    public String getOrderNum() {
        return orderNum;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getProductId() {
        return productId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getProductDesc() {
        return productDesc;
    }
}

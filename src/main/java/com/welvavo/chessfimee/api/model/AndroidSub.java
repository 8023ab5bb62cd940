/*
 * Gson data holder for one subscription record; each @SerializedName maps a snake_case JSON key
 * onto a camelCase field. Every value is kept as a String, status flags included, so callers
 * compare or parse text.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class AndroidSub {
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("grace_period")
    private String gracePeriod;
    @SerializedName("auto_renew_status")
    private String autoRenewStatus;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("purchase_token")
    private String purchaseToken;
    /**
     * Has no annotation, so Gson reads and writes it under the key active.
     */
    private String active;

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getAutoRenewStatus() {
        return autoRenewStatus;
    }

    public void setAutoRenewStatus(String autoRenewStatus) {
        this.autoRenewStatus = autoRenewStatus;
    }

    public String getOrderId() {
        return orderId;
    }
    /**
     * Read-only: purchaseToken has no setter, so only deserialization fills it.
     */
    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // Prints orderId, autoRenewStatus, productId, active and gracePeriod; purchaseToken is not
        // included.
        return "AndroidSub{" +
                "fullName='" + orderId  +
                ", 'autoRenewStatus'=" + autoRenewStatus +
                ", productId='" + productId +
                ", active='" + active +
                ", gracePeriod='" + gracePeriod +
                '}';
    }

    public String getGracePeriod() {
        return gracePeriod;
    }

    public void setGracePeriod(String gracePeriod) {
        this.gracePeriod = gracePeriod;
    }
}

package net.melvelin.mall.component;

import java.io.Serializable;

/**
 * A customer's drawn coupon; status "1" means it can be redeemed.
 */
public class CouponDrawBean implements Serializable {
    private String code;
    private String status;
    private String statusText;
    private String expireTime;

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getExpireTime() {
        return expireTime;
    }
}

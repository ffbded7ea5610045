/*
 * Serializable holder that pairs a coupon's item data with its draw data, set and read through
 * plain accessors with no checks.
 */
package net.melvelin.mall.component;

import java.io.Serializable;

import net.melvelin.mall.component.model.base.ModelBean;

public class CouponDetailBean extends ModelBean implements Serializable {

    private CouponItemBean coupon;
    private CouponDrawBean draw;

    public CouponItemBean getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponItemBean coupon) {
        this.coupon = coupon;
    }

    public CouponDrawBean getDraw() {
        return draw;
    }

    public void setDraw(CouponDrawBean draw) {
        this.draw = draw;
    }
}

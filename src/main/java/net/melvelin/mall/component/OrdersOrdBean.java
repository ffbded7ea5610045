package net.melvelin.mall.component;

import net.melvelin.mall.component.model.base.ModelBean;

/**
 * The order part of an order entry.
 */
public class OrdersOrdBean extends ModelBean {
    private String orderId;
    private String actualFee;
    private String totalFee;

    public OrdersOrdBean() {
    }

    public OrdersOrdBean(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getActualFee() {
        return actualFee;
    }

    public String getTotalFee() {
        return totalFee;
    }
}

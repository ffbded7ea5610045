package net.melvelin.mall.component;

/**
 * The payment part of an order.
 */
public class OrdersApplyBean {
    private String payTime;
    private String statusText;

    public String getPayTime() {
        return payTime;
    }

    public String getStatusText() {
        return statusText;
    }
}

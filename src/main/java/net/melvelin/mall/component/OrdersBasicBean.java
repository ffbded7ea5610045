/*
 * Holds one order record as three separate parts plus a list of stages and a button label, with
 * plain getters and setters and no checks. Any of the three parts may be null, which the order
 * list adapter tolerates when binding.
 */
package net.melvelin.mall.component;

import java.util.List;

import net.melvelin.mall.component.model.base.ModelBean;

public class OrdersBasicBean extends ModelBean {
    private OrdersOrdBean order;
    private OrdersDmdBean demand;
    private OrdersApplyBean apply;
    /**
     * Stages use this same type, so a record can nest further records, each with its own parts and
     * stages.
     */
    private List<OrdersBasicBean> stages;
    private String buttonText;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public OrdersOrdBean getOrder() {
        return order;
    }

    public void setOrder(OrdersOrdBean order) {
        this.order = order;
    }

    public OrdersDmdBean getDemand() {
        return demand;
    }

    public void setDemand(OrdersDmdBean demand) {
        this.demand = demand;
    }

    public OrdersApplyBean getApply() {
        return apply;
    }

    public void setApply(OrdersApplyBean apply) {
        this.apply = apply;
    }

    public List<OrdersBasicBean> getStages() {
        return stages;
    }

    public void setStages(List<OrdersBasicBean> stages) {
        this.stages = stages;
    }
}

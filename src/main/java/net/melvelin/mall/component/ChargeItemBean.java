package net.melvelin.mall.component;

import net.melvelin.mall.component.model.base.ModelBean;

/**
 * A coin recharge item; checked is set on the client only.
 */
public class ChargeItemBean extends ModelBean {
    private String itemId;
    private String amount;
    private String price;
    private String originPrice;
    private boolean checked;

    public String getItemId() {
        return itemId;
    }

    public String getAmount() {
        return amount;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

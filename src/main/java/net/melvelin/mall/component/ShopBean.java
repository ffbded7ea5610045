package net.melvelin.mall.component;

import net.melvelin.mall.component.model.base.ModelBean;

/**
 * A shop; checked is set on the client only.
 */
public class ShopBean extends ModelBean {
    private String shopId;
    private String name;
    private String address;
    private String avatar;
    private String contact;
    private String intro;
    private boolean checked;

    public String getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContact() {
        return contact;
    }

    public String getIntro() {
        return intro;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

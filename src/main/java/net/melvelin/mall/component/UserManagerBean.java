package net.melvelin.mall.component;

import net.melvelin.mall.component.model.base.ModelBean;

/**
 * The merchant's chat profile; updated is "1" once the merchant has set it.
 */
public class UserManagerBean extends ModelBean {
    private String managerAvatar;
    private String managerNick;
    private String updated;

    public String getManagerAvatar() {
        return managerAvatar;
    }

    public String getManagerNick() {
        return managerNick;
    }

    public boolean isUpdated() {
        return "1".equals(updated);
    }
}

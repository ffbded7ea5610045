package net.melvelin.mall.component;

import net.melvelin.mall.component.model.base.ModelBean;

/**
 * A menu entry with its name and icon.
 */
public class MenuItemBean extends ModelBean {
    private String name;
    private String iconLocal;

    public String getName() {
        return name;
    }

    public String getIconLocal() {
        return iconLocal;
    }
}

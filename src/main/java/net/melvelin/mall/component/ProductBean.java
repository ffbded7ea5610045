package net.melvelin.mall.component;

import net.melvelin.mall.component.model.base.ModelBean;

/**
 * A product; checked is set on the client only.
 */
public class ProductBean extends ModelBean {
    private String productId;
    private String name;
    private String cover;
    private boolean checked;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

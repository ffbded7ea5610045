package net.melvelin.mall.component;

import net.melvelin.mall.component.model.base.ModelBean;

/**
 * A selectable shop type; checked marks the chosen ones.
 */
public class ItemSelectBean extends ModelBean {
    private String type;
    private String typeText;
    private boolean checked;

    public String getType() {
        return type;
    }

    public String getTypeText() {
        return typeText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

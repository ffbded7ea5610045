package net.melvelin.mall.component;

import net.melvelin.mall.component.model.base.ModelBean;

/**
 * A home banner; only its image URL is shown.
 */
public class BannerBean extends ModelBean {
    private String image;

    public String getImage() {
        return image;
    }
}

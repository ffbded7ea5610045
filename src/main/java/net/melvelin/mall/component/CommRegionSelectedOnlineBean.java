package net.melvelin.mall.component;

import java.util.List;

import net.melvelin.mall.component.model.base.ModelBean;

/**
 * A served city with its chosen districts.
 */
public class CommRegionSelectedOnlineBean extends ModelBean {
    private String regionId;
    private String regionName;
    private List<CommRegionBean> regions;

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public List<CommRegionBean> getRegions() {
        return regions;
    }
}

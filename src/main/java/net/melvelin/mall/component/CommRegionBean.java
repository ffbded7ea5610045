package net.melvelin.mall.component;

import java.io.Serializable;

/**
 * A region (province, city or district); checked is set on the client only.
 */
public class CommRegionBean implements Serializable {
    /**
     * Region types as the server sends them. The value is also the depth of the picker stack.
     */
    public static final String LEVEL_PROVINCE = "1";
    public static final String LEVEL_CITY = "2";
    public static final String LEVEL_DIS = "3";

    private String regionId;
    private String regionName;
    private String regionType;
    private boolean checked;

    public CommRegionBean() {
    }

    public CommRegionBean(String regionName, String regionId) {
        this.regionName = regionName;
        this.regionId = regionId;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionType() {
        return regionType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

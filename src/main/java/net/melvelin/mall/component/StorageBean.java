/*
 * Wraps a stored string together with an expiry value and the time it was created. It is
 * Serializable, so it can be written out and read back.
 */
package net.melvelin.mall.component;

import java.io.Serializable;

import net.melvelin.mall.utils.DateUtils;

public class StorageBean implements Serializable {
    /**
     * A fixed id lets saved instances be read back after recompiling, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1673077885528179475L;
    private String Value;
    private long Expire;
    private long Timestamp;

    public StorageBean(String value, long expire) {
        this.Value = value;
        this.Expire = expire;
        // The creation time comes from DateUtils at construction; setTimestamp can replace it
        // later.
        this.Timestamp = DateUtils.getTimeStamp();
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public long getExpire() {
        return Expire;
    }

    public void setExpire(long expire) {
        Expire = expire;
    }

    public long getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(long timestamp) {
        Timestamp = timestamp;
    }
}

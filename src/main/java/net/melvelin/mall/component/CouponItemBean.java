/*
 * Serializable data holder for one coupon, with every attribute kept as a String and exposed
 * through plain getters and setters. CouponItemListAdapter fills one card from name,
 * couponModeText, expireTimeText, note, capacity, drawCount and consumeCount; it reads no other
 * field.
 */
package net.melvelin.mall.component;

import java.io.Serializable;

import net.melvelin.mall.component.model.base.ModelBean;

public class CouponItemBean extends ModelBean implements Serializable {

    private String couponId;
    private String name;
    private String cover;
    private String intro;
    /**
     * The adapter passes this to Integer.parseInt as the progress arc's maximum, so it must hold a
     * decimal integer; null or empty text makes parseInt throw NumberFormatException.
     */
    private String capacity;
    /**
     * Parsed as the arc's progress and also shown with a 张 suffix; e.g. capacity "100" and
     * drawCount "30" draw 30 of 100 and show "30张".
     */
    private String drawCount;
    private String amount;
    private String threshold;
    private String drawLimit;
    /**
     * Only displayed, never parsed; string concatenation turns a null here into the text "null张".
     */
    private String consumeCount;
    private String expireTime;
    /**
     * Shown as-is on the card; the adapter never reads expireTime itself.
     */
    private String expireTimeText;
    private String system;
    /**
     * An empty or null note clears the card's note text instead of keeping a recycled card's old
     * note.
     */
    private String note;
    private String offline;
    /**
     * Fills the card's description line.
     */
    private String couponModeText;
    private String limitShop;
    private String limitProduct;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getDrawCount() {
        return drawCount;
    }

    public void setDrawCount(String drawCount) {
        this.drawCount = drawCount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getDrawLimit() {
        return drawLimit;
    }

    public void setDrawLimit(String drawLimit) {
        this.drawLimit = drawLimit;
    }

    public String getConsumeCount() {
        return consumeCount;
    }

    public void setConsumeCount(String consumeCount) {
        this.consumeCount = consumeCount;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpireTimeText() {
        return expireTimeText;
    }

    public void setExpireTimeText(String expireTimeText) {
        this.expireTimeText = expireTimeText;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getCouponModeText() {
        return couponModeText;
    }

    public void setCouponModeText(String couponModeText) {
        this.couponModeText = couponModeText;
    }

    public String getLimitShop() {
        return limitShop;
    }

    public void setLimitShop(String limitShop) {
        this.limitShop = limitShop;
    }

    public String getLimitProduct() {
        return limitProduct;
    }

    public void setLimitProduct(String limitProduct) {
        this.limitProduct = limitProduct;
    }
}

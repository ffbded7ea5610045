/*
 * Carries a chain's profile and certification details, plus status values and a refuse note, as
 * eleven String fields with plain getters and setters. Nothing is checked or converted: values are
 * stored as given, null included, and the status fields stay strings, so callers compare them as
 * text.
 */
package net.melvelin.mall.component;

import java.io.Serializable;

import net.melvelin.mall.component.model.base.ModelBean;

public class UserChainBean extends ModelBean implements Serializable {
    /**
     * A fixed id keeps serialized copies readable across builds as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = -7728435923270448467L;
    private String chainId;
    private String name;
    private String intro;
    private String avatar;
    /**
     * The certification fields hold whatever text the caller sets; no format is enforced here.
     */
    private String certImage;
    private String certNum;
    private String legalManName;
    private String idCardNum;
    /**
     * Both status values are kept as raw strings whose meanings come from whoever sets them, not
     * from this class.
     */
    private String chainStatus;
    private String chainConfigStatus;
    /**
     * Set and read like the other fields; nothing in this class links it to the status values.
     */
    private String refuseNote;

    public String getChainId() {
        return chainId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCertImage() {
        return certImage;
    }

    public void setCertImage(String certImage) {
        this.certImage = certImage;
    }

    public String getCertNum() {
        return certNum;
    }

    public void setCertNum(String certNum) {
        this.certNum = certNum;
    }

    public String getLegalManName() {
        return legalManName;
    }

    public void setLegalManName(String legalManName) {
        this.legalManName = legalManName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public String getChainStatus() {
        return chainStatus;
    }

    public void setChainStatus(String chainStatus) {
        this.chainStatus = chainStatus;
    }

    public String getChainConfigStatus() {
        return chainConfigStatus;
    }

    public void setChainConfigStatus(String chainConfigStatus) {
        this.chainConfigStatus = chainConfigStatus;
    }

    public String getRefuseNote() {
        return refuseNote;
    }

    public void setRefuseNote(String refuseNote) {
        this.refuseNote = refuseNote;
    }
}

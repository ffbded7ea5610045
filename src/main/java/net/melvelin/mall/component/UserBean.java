package net.melvelin.mall.component;

import net.melvelin.mall.component.model.base.ModelBean;

/**
 * The logged-in merchant's session: token and IM account.
 */
public class UserBean extends ModelBean {
    private String token;
    private String neteaseImUserId;
    private String neteaseImToken;

    public String getToken() {
        return token;
    }

    public String getNeteaseImUserId() {
        return neteaseImUserId;
    }

    public String getNeteaseImToken() {
        return neteaseImToken;
    }

    public void setNeteaseImToken(String neteaseImToken) {
        this.neteaseImToken = neteaseImToken;
    }
}

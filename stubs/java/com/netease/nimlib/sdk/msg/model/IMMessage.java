// Stand-in for NetEase IM's IMMessage: a text or location message of a P2P session.
package com.netease.nimlib.sdk.msg.model;

public class IMMessage {

    private final String sessionId;
    private final String fromAccount;
    private final String content;
    private static long created;
    /** Order of creation: a newer message has a higher one. */
    public final long order = ++created;
    /** A location message's coordinates (its content is the address); null for text. */
    public final Double longitude, latitude;

    public IMMessage(String sessionId, String fromAccount, String content) {
        this(sessionId, fromAccount, null, null, content);
    }

    public IMMessage(String sessionId, String fromAccount, Double longitude, Double latitude, String address) {
        this.sessionId = sessionId;
        this.fromAccount = fromAccount;
        this.longitude = longitude;
        this.latitude = latitude;
        this.content = address;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }
}

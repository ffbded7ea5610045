package net.melvelin.mall.component;

/**
 * A system message; fields keep the server's snake_case keys.
 */
public class MessageBean {
    private String id;
    private String title;
    private String content;
    private String create_time;
    private String is_read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }
}

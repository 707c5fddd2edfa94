package com.org.adscash.pojo;

/**
 * One message opened from the notifications; msgContent is HTML.
 */
public class NotificationReadPojo {
    private String subject;
    private String msgContent;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
}

package com.org.adscash.pojo;

import java.util.ArrayList;

/**
 * The messages received by the member, newest first.
 */
public class NotificationsPojo {
    private ArrayList<Message> messages;

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }

    /**
     * msgDate is a UTC date in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
     */
    public class Message {

        private String messageId;
        private String subject;
        private String msgDate;

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getMsgDate() {
            return msgDate;
        }

        public void setMsgDate(String msgDate) {
            this.msgDate = msgDate;
        }

    }
}

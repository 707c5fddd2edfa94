/*
 * Holds one box of team messages as a list of Message entries, each with an id, a subject and a
 * nested SenderInfo that carries only the sender's name.
 */
package com.org.adscash.pojo;

import java.util.ArrayList;

/**
 * One box of team messages, inbox or sent; total is the number of messages listed.
 */
public class TeamCommunicationMessagesPojo {
    /**
     * Set separately from messages; nothing here keeps it equal to the list's size.
     */
    private int total;
    /**
     * Null until set, so a box whose setter was never called has no list at all, not an empty one.
     */
    private ArrayList<Message> messages;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }

    /**
     * Inner classes: code builds a Message or SenderInfo only through an enclosing instance.
     */
    public class Message {

        private String messageId;
        private String subject;
        private SenderInfo senderInfo;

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

        public SenderInfo getSenderInfo() {
            return senderInfo;
        }

        public void setSenderInfo(SenderInfo senderInfo) {
            this.senderInfo = senderInfo;
        }

    }

    public class SenderInfo {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}

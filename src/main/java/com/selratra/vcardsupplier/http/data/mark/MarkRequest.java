/*
 * Carries one String, messageList, as a request body; the class does no parsing, splitting or
 * checking of that text.
 */
package com.selratra.vcardsupplier.http.data.mark;

public class MarkRequest {

    private String messageList;

    public String getMessageList() {
        return messageList;
    }

    public void setMessageList(String messageList) {
        this.messageList = messageList;
    }
}

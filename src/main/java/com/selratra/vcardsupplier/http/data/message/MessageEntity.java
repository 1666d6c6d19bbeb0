package com.selratra.vcardsupplier.http.data.message;

import java.util.ArrayList;

/**
 * Messages newer than the requested latestId; messageList stays null until set.
 */
public class MessageEntity {

    private ArrayList<MessageList> messageList;

    private boolean hasNext;

    public ArrayList<MessageList> getMessageList() {
        return messageList;
    }

    public boolean isHasNext() {
        return hasNext;
    }
}

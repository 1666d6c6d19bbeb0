/*
 * Carries one batch of pushed messages and a flag saying whether more remain after it.
 */
package com.selratra.vcardsupplier.http.data.message;

import java.util.ArrayList;

/**
 * Messages newer than the requested latestId; an answer without messageList reads as an empty list.
 */
public class MessageEntity {

    private ArrayList<MessageList> messageList;

    private boolean hasNext;

    public ArrayList<MessageList> getMessageList() {
        // The empty list is created on each call, so adding to it leaves the entity unchanged.
        return messageList == null ? new ArrayList<MessageList>() : messageList;
    }

    public boolean isHasNext() {
        return hasNext;
    }
}

/*
 * Holds one pushed message in public fields, with getters for most of them. Only is_New has a
 * setter, so the read state is the one value the accessors let callers change. partnerId has no
 * getter and is reached only through its field.
 */
package com.selratra.vcardsupplier.http.data.message;

import java.io.Serializable;

/**
 * One pushed message. The fields are public because DbMissionUtils copies them to and from the
 * database directly. msgType 1 is a trade, 2 a balance, anything else a notice; is_New is 1 while
 * unread. pushTime has the form yyyy-MM-dd HH:mm:ss.
 */
public class MessageList implements Serializable {

    public String content;
    public int msgId;
    public int msgType;
    public String partnerId;
    public String pushTime;
    public String serialNumber;
    public String title;
    public String url;
    public int is_New;
    public String preview;

    public String getContent() {
        return content;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * Returned exactly as received; because the form is fixed-width with the largest unit first,
     * comparing two such strings as text orders them by time.
     */
    public String getPushTime() {
        return pushTime;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getIs_New() {
        return is_New;
    }

    public void setIs_New(int is_New) {
        this.is_New = is_New;
    }

    public String getPreview() {
        return preview;
    }
}

/*
 * Extends BaseResponse with a package-private MessageEntity in data, plus a plain getter and
 * setter.
 */
package com.selratra.vcardsupplier.http.data.message;

import com.selratra.vcardsupplier.http.data.BaseResponse;

public class MessageResponse extends BaseResponse {

    MessageEntity data;

    public MessageEntity getData() {
        return data;
    }

    public void setData(MessageEntity data) {
        this.data = data;
    }
}

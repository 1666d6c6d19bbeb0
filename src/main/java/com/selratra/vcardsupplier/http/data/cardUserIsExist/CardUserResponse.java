/*
 * Extends BaseResponse with one data field holding a CardUserEntity; data stays null until setData
 * is called, and getData returns it as stored.
 */
package com.selratra.vcardsupplier.http.data.cardUserIsExist;

import com.selratra.vcardsupplier.http.data.BaseResponse;

public class CardUserResponse extends BaseResponse {

    private CardUserEntity data;

    public CardUserEntity getData() {
        return data;
    }

    public void setData(CardUserEntity data) {
        this.data = data;
    }
}

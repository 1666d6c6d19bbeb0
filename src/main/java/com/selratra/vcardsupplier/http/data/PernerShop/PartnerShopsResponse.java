/*
 * Reply whose data is a list of ShopList entries, with the result code and reason inherited from
 * BaseResponse. data stays null unless set.
 */
package com.selratra.vcardsupplier.http.data.PernerShop;

import com.selratra.vcardsupplier.http.data.BaseResponse;

import java.util.ArrayList;

public class PartnerShopsResponse extends BaseResponse {

    private ArrayList<ShopList> data;

    public ArrayList<ShopList> getData() {
        return data;
    }

    public void setData(ArrayList<ShopList> data) {
        this.data = data;
    }

}

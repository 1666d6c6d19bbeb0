/*
 * Extends BaseResponse with data as a package-private ArrayList of ShopEntity; getData returns
 * that same list reference.
 */
package com.selratra.vcardsupplier.http.data.shop;

import com.selratra.vcardsupplier.http.data.BaseResponse;

import java.util.ArrayList;

public class ShopEntityResponse extends BaseResponse {

    ArrayList<ShopEntity> data;

    public ArrayList<ShopEntity> getData() {
        return data;
    }

    public void setData(ArrayList<ShopEntity> data) {
        this.data = data;
    }
}

/*
 * Reply whose data maps each string key straight to a list of RecipientItemEntity, without the
 * RecipientList wrapper that RecipientEntity uses.
 */
package com.selratra.vcardsupplier.http.data.Recipient;

import com.selratra.vcardsupplier.http.data.BaseResponse;

import java.util.ArrayList;
import java.util.Map;

public class RecipientResponse extends BaseResponse {

    private Map<String,ArrayList<RecipientItemEntity>> data;

    public Map<String, ArrayList<RecipientItemEntity>> getData() {
        return data;
    }

    public void setData(Map<String, ArrayList<RecipientItemEntity>> data) {
        this.data = data;
    }

}

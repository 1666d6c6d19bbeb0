/*
 * Holds recipients grouped by string key, with each group wrapping its items in a RecipientList.
 */
package com.selratra.vcardsupplier.http.data.Recipient;

import java.util.List;
import java.util.Map;

public class RecipientEntity {

    private Map<String, RecipientList> data;

    public Map<String, RecipientList> getData() {
        return data;
    }

    public void setData(Map<String, RecipientList> data) {
        this.data = data;
    }

    /**
     * Inner, non-static class, so each instance belongs to an enclosing RecipientEntity. itemList
     * is null until set.
     */
    class RecipientList {
        private List<RecipientItemEntity> itemList;

        public List<RecipientItemEntity> getItemList() {
            return itemList;
        }

        public void setItemList(List<RecipientItemEntity> itemList) {
            this.itemList = itemList;
        }
    }
}

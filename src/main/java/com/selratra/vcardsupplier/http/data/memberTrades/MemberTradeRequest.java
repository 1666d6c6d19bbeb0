/*
 * Paged request for one member's trades, filtered by shopId and cardId. page comes from the
 * inherited setPage, so page and pageSize go out in one body.
 */
package com.selratra.vcardsupplier.http.data.memberTrades;

import com.selratra.vcardsupplier.http.data.BasePagingRequest;

public class MemberTradeRequest extends BasePagingRequest {

    private int pageSize;

    private String shopId;

    private String cardId;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}

/*
 * Body of the card-exists check; launchMoney sets the trimmed card number.
 */
package com.selratra.vcardsupplier.http.data.cardUserIsExist;

public class CardUserRequest {

    private String cardId;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}

/*
 * Holds a single boolean for a card-user existence reply, read through isExist() and written
 * through setIsExist; it is false until set.
 */
package com.selratra.vcardsupplier.http.data.cardUserIsExist;

public class CardUserEntity {

    private boolean isExist;

    public boolean isExist() {
        return isExist;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }
}

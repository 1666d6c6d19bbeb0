/*
 * Read-only result filled from JSON; message is null when the server sends none.
 */
package com.selratra.vcardsupplier.http.data.closeTransaction;

/**
 * Result of closing a transaction; message is shown to the user.
 */
public class CloseTransactionEntity {

    private String message;

    public String getMessage() {
        return message;
    }
}

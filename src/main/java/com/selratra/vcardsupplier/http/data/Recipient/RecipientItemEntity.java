package com.selratra.vcardsupplier.http.data.Recipient;

/**
 * One recipient item; no field of it is read yet.
 */
public class RecipientItemEntity {
}

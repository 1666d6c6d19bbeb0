package com.selratra.vcardsupplier.http.data.payMent;

/**
 * Payload of InitiatePaymentResponse; no field of it is read yet.
 */
public class InitiatePaymentEntity {
}

package com.selratra.vcardsupplier.http.data.pushToken;

/**
 * Payload of PushTokenResponse; no field of it is read yet.
 */
public class PushToken {
}

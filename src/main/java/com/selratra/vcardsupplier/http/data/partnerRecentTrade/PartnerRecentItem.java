package com.selratra.vcardsupplier.http.data.partnerRecentTrade;

/**
 * One recent partner trade; no field of it is read yet.
 */
public class PartnerRecentItem {
}

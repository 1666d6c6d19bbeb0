package com.selratra.vcardsupplier.http.data.PernerShop;

/**
 * One partner shop; no field of it is read yet.
 */
public class ShopList {
}

package com.selratra.vcardsupplier.http.data.mark;

/**
 * Payload of MarkResponse; no field of it is read yet.
 */
public class MarkEntity {
}

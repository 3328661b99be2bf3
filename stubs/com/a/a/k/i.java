/*
 * Stand-in for the J2ME engine's RecordStoreException: any failure of a record store.
 */
package com.a.a.k;

public class i extends Exception {
    public i(String message) {
        super(message);
    }
}

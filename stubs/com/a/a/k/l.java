/*
 * Stand-in for the J2ME engine's RecordStoreNotOpenException: the store is closed.
 */
package com.a.a.k;

public class l extends i {
    public l(String message) {
        super(message);
    }
}

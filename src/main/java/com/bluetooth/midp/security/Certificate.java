package com.bluetooth.midp.security;

/**
 * Certificate of the peer of a secure connection.
 */
public interface Certificate {
}

/*
 * Joins the input and output sides into one two-way resource with a single close.
 */
package com.bluetooth.api;

public interface BtStream extends BtInputConnection,BtOutputConnection {


}

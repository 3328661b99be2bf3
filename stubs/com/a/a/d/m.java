/*
 * Stand-in for the J2ME engine's Displayable: anything a Display can show.
 */
package com.a.a.d;

public abstract class m {
}

/*
 * Stand-in for the J2ME engine's SNS plug-in type (not in the repo); no member is used.
 */
package org.meteoroid.plugin.sns;

public interface SnsUser {
}

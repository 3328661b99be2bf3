/*
 * Stand-in for the J2ME engine's device registry (not in the repo): the device the activity runs the MIDlet on.
 */
package org.meteoroid.core;

import org.meteoroid.plugin.device.MIDPDevice;

public final class DeviceManager {
    public static MIDPDevice device;
}

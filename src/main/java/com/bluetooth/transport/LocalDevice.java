/*
 * Local Bluetooth device built on the Android BluetoothAdapter. The static instance is a
 * LocalDeviceImpl, created when the class loads, which fetches the default adapter; the base-class
 * methods forward to it. Requests that need the user, enabling Bluetooth and becoming
 * discoverable, start an activity and then busy-wait on two volatile flags that the message
 * handler a sets when the result arrives, so those calls block until the user answers.
 */
package com.bluetooth.transport;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import org.meteoroid.plugin.device.MIDPDevice;

public class LocalDevice {

    private static final int REQUEST_DISCOVERABLE = 1;
    private static final int REQUEST_ENABLE = 2;

    public static class LocalDeviceImpl extends LocalDevice implements org.meteoroid.core.i.a {

        public static final int MSG_MYLOCALDEVICE_GETDEVICE = 0xfe01;
        public static volatile BluetoothAdapter adapter = null;

        /**
         * Gets the adapter before returning, waiting if needed, so adapter is set once instance
         * exists.
         */
        public LocalDeviceImpl() {
            org.meteoroid.core.i.a(this);
            org.meteoroid.core.i.d(MSG_MYLOCALDEVICE_GETDEVICE,
                "MSG_MYLOCALDEVICE_GETDEVICE");
            initAdapter();
        }

        /**
         * Created on the first getRecord and reused afterwards; only updateRecord replaces it.
         */
        BtUrlConnection cachedRecord;

        /**
         * The UUID is read only once: a later change to ServiceUuid.uuid does not reach the cached
         * record. Without a UUID, the fixed string below is used.
         */
        @Override
        public BtSession getRecord(final com.bluetooth.api.BtResource resource) {
            Log.e("LOcalDevice", "getRecord");
            if (cachedRecord == null) {
                if (ServiceUuid.uuid != null) {
                    cachedRecord = new BtUrlConnection(ServiceUuid.uuid.toString());
                } else {
                    cachedRecord = new BtUrlConnection("11111111-2222-3333-4444-555555555555");
                }
            }
            return cachedRecord;
        }

        /**
         * The cast means only a BtUrlConnection can be stored; any other BtSession throws
         * ClassCastException.
         */
        @Override
        public void updateRecord(BtSession record) {
            cachedRecord = (BtUrlConnection) record;
        }

        // set when the user grants or refuses a request
        volatile boolean granted = false;
        /**
         * Both flags are cleared before each request and polled in spin loops on the waiting
         * thread; volatile makes the handler's write visible there.
         */
        volatile boolean refused = false;

        @Override
        public boolean a(final Message msg) {
        	switch (msg.what) {
            case 47888:
                // The payload is an int array holding the request code, then the result code.
                int[] codes = (int[]) msg.obj;
                // Enabling succeeds only with RESULT_OK. The discoverable request returns the
                // granted duration as its result, so anything but RESULT_CANCELED counts as success.
                if (codes[0] == REQUEST_ENABLE) {
                    if (codes[1] == Activity.RESULT_OK) {
                        granted = true;
                    } else {
                        refused = true;
                    }

                } else if (codes[0] == REQUEST_DISCOVERABLE) {
                    if (codes[1] == Activity.RESULT_CANCELED) {
                        refused = true;
                    } else {
                        granted = true;
                    }
                }
                break;
            }
            // Returns false for every message, including those it handled.
            return false;
        }

        /**
         * If getting the adapter throws a RuntimeException, the call is posted to the handler and
         * this thread spins until the adapter is set; other exceptions are printed and leave
         * adapter as it was.
         */
        public void initAdapter() {
            try {
                adapter = BluetoothAdapter.getDefaultAdapter();
            } catch (final RuntimeException e) {
                org.meteoroid.core.l.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        adapter = BluetoothAdapter.getDefaultAdapter();
                    }
                });
                // wait until the handler has fetched the adapter
                while (adapter == null) {
                }
            } catch (final Exception e) {
                e.printStackTrace();
                Log.e("LOcalDevice", "setDevice ERROR");
            }
        }

        /**
         * If Bluetooth is off, asks the user to enable it and waits for the answer.
         */
        @Override
        public DeviceDiscovery getDiscovery() {
            if (!adapter.isEnabled()) {
                granted = refused = false;
                Intent enableIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                org.meteoroid.core.l.getActivity().startActivityForResult(enableIntent,
                        REQUEST_ENABLE);
                // wait until the user answered the request
                while (!granted && !refused) {
                }
                if (granted) {
                    return DeviceDiscovery.instance;
                }
                // A refused request surfaces as a NullPointerException rather than a null return.
                throw new NullPointerException();
            }
            return DeviceDiscovery.instance;
        }

        /**
         * mode is ignored. An adapter already in connectable-discoverable scan mode returns true
         * at once; otherwise the user is asked for 180 seconds of visibility, and the answer is
         * returned.
         */
        @Override
        public boolean setDiscoverable(final int mode) {
            Log.e("LocalDevice", "SetDiscoverable");
            if (adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                Log.e("LocalDevice", "getScanMode");
                return true;
            } 
            Log.e("LocalDevice", "NOT getScanMode");
            granted = refused = false;
            Intent discoverableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(
                    BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 180);
            org.meteoroid.core.l.getActivity().startActivityForResult(discoverableIntent,
                    REQUEST_DISCOVERABLE);

            // wait until the user answered the request
            while (!granted && !refused) {
            }
            Log.e("LocalDevice", "设置可查找 180秒");
            return granted;
        }
    }

    /**
     * Created during class loading, so the adapter lookup in the constructor runs on the first use
     * of LocalDevice.
     */
    public final static LocalDeviceImpl instance = new LocalDeviceImpl();

    public static boolean isPowerOn() {
        Log.e("LocalDevice", "isPowerOn");
        return true;
    }

    /**
     * The lock covers only the return of the existing instance.
     */
    public static LocalDevice getLocalDevice() {
        synchronized (instance) {
            Log.e("LocalDevice", "获取本地蓝牙");
            return instance;
        }
    }

    private int scanMode;
    private DeviceClass deviceClass;

    /**
     * Only "bluetooth.connected.devices.max" has a value, "7"; every other property gives the
     * empty string and is logged.
     */
    public static String getProperty(final String property) {
        if (property.equals("bluetooth.connected.devices.max")) {
            return "7";
        }
        Log.e("LocalDevice", "getProperty   = " + property);
        return "";
    }


    /**
     * These base-class methods forward to instance, which runs the LocalDeviceImpl overrides.
     */
    public BtSession getRecord(final com.bluetooth.api.BtResource btResource) {
        return instance.getRecord(btResource);
    }

    public void updateRecord(final BtSession record) {
        Log.e("LocalDevice", "updateRecord");
        instance.updateRecord(record);
    }

    public int getDiscoveryAccessCode() {
        return DeviceDiscovery.GIAC;
    }

    String address;

    /**
     * On a RuntimeException the lookup is posted to the handler but not awaited, so the value
     * returned is the address from an earlier call, or null if none has succeeded yet.
     */
    public String getAddress() {
        try {
            address = LocalDeviceImpl.adapter.getAddress();
        } catch (final RuntimeException e) {
            org.meteoroid.core.l.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    address = LocalDeviceImpl.adapter.getAddress();
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("LOcalDevice", "setDevice ERROR");
        }
        return address;
    }

    public DeviceDiscovery getDiscovery() {
        return instance.getDiscovery();
    }

    /**
     * Prefers np from the MIDPDevice in DeviceManager.device unless it is the empty string;
     * otherwise asks the adapter.
     */
    public String getName() {
        if (!"".equals(((MIDPDevice) org.meteoroid.core.DeviceManager.device).np)) {
            return ((MIDPDevice) org.meteoroid.core.DeviceManager.device).np;
        } else {
            return LocalDevice.LocalDeviceImpl.adapter.getName();
        }
    }

    public DeviceClass getDeviceClass() {
        return deviceClass;
    }

    /**
     * The mode reaches LocalDeviceImpl.setDiscoverable, which ignores it.
     */
    public boolean setDiscoverable(final int mode) {
        Log.e("LocalDevice", "setDiscoverable" + instance);
        return instance.setDiscoverable(mode);
    }

}

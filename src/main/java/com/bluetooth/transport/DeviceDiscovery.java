package com.bluetooth.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

/**
 * Shared through instance; maps discovery and service search onto the Android adapter and its
 * broadcasts.
 */
public class DeviceDiscovery {

	DiscoveryListener discoveryListener;
	int accessCode;

	protected final BroadcastReceiver foundReceiver = new DeviceFoundReceiver(this);
	protected final BroadcastReceiver finishedReceiver = new DiscoveryFinishedReceiver(
			this);
	boolean discovering = false;
	int index = 0;
	public UUID uuid;

	public static final DeviceDiscovery instance = new DeviceDiscovery();

	protected class SearchRequest {
		RemoteDevice device;
		int index;
	}

	ArrayList pending = new ArrayList();
	protected static DiscoveryListener currentListener;

	/**
	 * Takes ServiceUuid.uuid the first time it is set. Each call queues a request and starts a
	 * thread that reports the oldest pending request, not necessarily this one; the threads
	 * report one at a time.
	 */
	public synchronized int startSearch(int[] attrSet,
			ServiceUuid[] uuidSet, final RemoteDevice btDevice,DiscoveryListener listener) {
		if (uuid == null) {
			for (int i = 0; i < uuidSet.length; i++) {
				if (ServiceUuid.uuid != null) {
					this.uuid = ServiceUuid.uuid;
				}
			}
		}
		
		final SearchRequest request = new SearchRequest();
		request.index = index++;
		request.device = btDevice;
		// Static and replaced by each call, so pending reports go to the newest listener.
		currentListener=listener;
		pending.add(request);

		// report the service of the oldest pending request
		new Thread(){
			@Override
			public void run() {
				synchronized (DeviceDiscovery.this) {
					int respCode = 1;
					try {
						// If building the connection fails, servicesDiscovered is skipped and
						// completion is reported with code 3 (error).
						BluetoothDevice bluetoothDevice = ((SearchRequest) pending.get(0)).device.device;
						BtUrlConnection conn = new BtUrlConnection(bluetoothDevice,
								ServiceUuid.uuid.toString());
						currentListener.servicesDiscovered(
								((SearchRequest) pending.get(0)).index,
								new BtUrlConnection[] { conn });
					} catch (Exception e) {
						respCode = 3;
					}
					currentListener.serviceSearchCompleted(
							((SearchRequest) pending.get(0)).index, respCode);
					// Each thread removes one request, the head, after reporting it.
					pending.remove(0);
				}
			}
		}.start();

		return request.index;

	}

	public String getServiceName(UUID record, int attrID, boolean hasLang) {
		return null;
	}

	/**
	 * Registers both receivers when the adapter starts discovery; the finished receiver
	 * unregisters them when discovery ends.
	 */
	public boolean startDiscovery(int access, DiscoveryListener dl) {
		discoveryListener = dl;
		accessCode = access;
		
		// reading the instance first initializes LocalDevice before its adapter is used
		discovering = LocalDevice.instance.adapter
				.startDiscovery();
		if (!discovering) {
			return false;
		}
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		org.meteoroid.core.l.getActivity().registerReceiver(foundReceiver, filter);
		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		org.meteoroid.core.l.getActivity().registerReceiver(finishedReceiver, filter);
		return discovering;
	}

	/**
	 * Reports inquiryCompleted(5) (terminated) to the given listener before cancelling, whatever
	 * cancel returns; the finished broadcast that follows reports nothing more.
	 */
	public boolean stopDiscovery(DiscoveryListener listener) {
		discovering = false;
		listener.inquiryCompleted(5);
		return LocalDevice.instance.adapter
				.cancelDiscovery();
	}

	public final static int GIAC = 0x9E8B33;

	public final static int LIAC = 0x9E8B00;

	public final static int NOT_DISCOVERABLE = 0x00;

	public final static int PREKNOWN = 0x01;

	public final static int CACHED = 0x00;

	public Vector foundDevices = new Vector();

	public RemoteDevice[] getBondedDevices2(int attrSet) {

		Set<BluetoothDevice> devs = BluetoothAdapter.getDefaultAdapter()
				.getBondedDevices();
		RemoteDevice[] bondedDevices = new RemoteDevice[devs.size()];

		int i = 0;
		for (BluetoothDevice device : devs) {
			bondedDevices[i] = new RemoteDevice(device);
			i++;
		}
		return bondedDevices;
	}

	public boolean cancelDiscovery(int transID) {
		return LocalDevice.instance.adapter
				.cancelDiscovery();
	}

	/**
	 * Created here but not started.
	 */
	public Thread inquiryThread = new InquiryThread(this);
}

/*
 * Runs the Bluetooth transport classes against Robolectric's shadow adapter and checks several
 * areas. These are local name, address and property answers, and user requests answered through
 * activities for a result. They also cover inquiries driven by broadcasts, bonded devices, ordered
 * service-search reports, record URLs, length-framed SPP messages, UUID formatting and the current
 * link's device. Listener callbacks can arrive on other threads, so each becomes a string in a
 * blocking queue, and next() reads them in order. setUp starts AppActivity and prepares the
 * adapter. endGame stops the game that the activity started before the next test runs.
 */
package com.bluetooth.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.belbero.g31dfw3tkzccn2y.AppActivity;
import com.bluetooth.api.Connector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.DeviceManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BluetoothJobsTest {
    private Activity activity;
    /**
     * This is the adapter LocalDevice.LocalDeviceImpl holds, so shadow settings made on it reach
     * the code under test.
     */
    private BluetoothAdapter adapter;
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    /** How long the listener holds each services report. */
    private long reportNanos;
    /**
     * Each callback becomes one string, and a services report logs only the first record's URL.
     */
    private final DiscoveryListener listener = new DiscoveryListener() {
        @Override
        public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
            events.add("found " + device.getAddress() + " " + deviceClass.getMajorDeviceClass() + "/"
                    + deviceClass.getMinorDeviceClass());
        }

        @Override
        public void inquiryCompleted(int discType) {
            events.add("inquiry " + discType);
        }

        @Override
        public void servicesDiscovered(int transID, BtSession[] records) {
            events.add("services " + transID + " " + records[0].buildUrl(Connector.READ_WRITE, false));
            // The reporting thread is held for reportNanos. With the default 0 it returns at once,
            // so only the test that sets a delay slows reports.
            LockSupport.parkNanos(reportNanos);
        }

        @Override
        public void serviceSearchCompleted(int transID, int respCode) {
            events.add("completed " + transID + " " + respCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Cleared so no test reads a DeviceManager.device left by an earlier one.
        DeviceManager.device = null;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Called before the adapter field is read, so the test and the code share the adapter that
        // initAdapter leaves there.
        LocalDevice.instance.initAdapter();
        adapter = LocalDevice.LocalDeviceImpl.adapter;
    }

    /** Ends the game that AppActivity started, so that it does not run on beside the next test. */
    @After
    public void endGame() throws Exception {
        // GameCanvas and Main are in the unnamed package, which a named package cannot import, so
        // they are reached by reflection.
        Class.forName("GameCanvas").getField("shown").setBoolean(null, false);
        Class.forName("GameCanvas").getField("looping").setBoolean(null, false);
        // Waits up to 5 seconds for Main.instance to become null, and fails if the game keeps
        // running.
        for (long end = System.currentTimeMillis() + 5000; Class.forName("Main").getField("instance").get(null) != null; ) {
            assertTrue("game still running", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private BluetoothDevice device(String address, String name, int deviceClass) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // BluetoothClass has no public constructor. The value is written to a parcel, rewound to
        // position 0 and read back through CREATOR.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(deviceClass);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        return device;
    }

    /** Runs a request that waits for the user, and answers the activity it starts. */
    private <T> T answered(Callable<T> request, int resultCode) throws Exception {
        // The request blocks until it is answered, and this thread must give that answer, so the
        // request runs on a thread of its own.
        FutureTask<T> task = new FutureTask<T>(request);
        new Thread(task).start();
        ShadowActivity.IntentForResult asked;
        // Polls every 5 ms, for up to 5 seconds, until the request has started an activity for a
        // result.
        for (long end = System.currentTimeMillis() + 5000;
                (asked = shadowOf(activity).getNextStartedActivityForResult()) == null; ) {
            assertTrue("no request", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        // Answers with the same intent; the result code is what the request sees.
        shadowOf(activity).receiveResult(asked.intent, resultCode, null);
        // A request that never returns fails after 5 seconds instead of hanging the run.
        return task.get(5, TimeUnit.SECONDS);
    }

    private String next() throws InterruptedException {
        // Gives null after 5 seconds with no event, so a missing report fails the comparison
        // instead of blocking.
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void b1_localDeviceNameAddressPropertyAndDiscoverableAnswer() throws Exception {
        adapter.setName("Handset");
        shadowOf(adapter).setAddress("00:11:22:33:44:55");
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
        final LocalDevice local = LocalDevice.getLocalDevice();

        assertEquals("Handset", local.getName());
        // Once np is set, it wins over the adapter name: Handset before, Player after.
        DeviceManager.device.np = "Player";
        assertEquals("Player", local.getName());
        assertEquals("00:11:22:33:44:55", local.getAddress());
        assertEquals("7", LocalDevice.getProperty("bluetooth.connected.devices.max"));
        // With the scan mode only connectable, setDiscoverable has to ask. Android answers a
        // discoverable request with the granted duration as the result code, here 180, and that
        // must read as true.
        assertTrue(answered(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return local.setDiscoverable(DeviceDiscovery.GIAC);
            }
        }, 180));
    }

    @Test
    public void b1_eachRequestWaitsForItsOwnAnswer() throws Exception {
        // With the adapter off, getDiscovery is expected to ask for it to be enabled and to give
        // DeviceDiscovery.instance after RESULT_OK. The next request must see only its own
        // cancelled answer and return false.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
        final LocalDevice local = LocalDevice.getLocalDevice();

        assertSame(DeviceDiscovery.instance, answered(new Callable<DeviceDiscovery>() {
            @Override
            public DeviceDiscovery call() {
                return local.getDiscovery();
            }
        }, Activity.RESULT_OK));
        assertFalse(answered(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return local.setDiscoverable(DeviceDiscovery.GIAC);
            }
        }, Activity.RESULT_CANCELED));
    }

    @Test
    public void b2_discoveryReportsFoundDevicesThenCompletesOrIsTerminatedOnce() throws Exception {
        BluetoothDevice phone = device("00:11:22:33:44:66", "Phone", 524);

        assertTrue(DeviceDiscovery.instance.startDiscovery(DeviceDiscovery.GIAC, listener));
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Broadcasts are only queued; idling the main looper delivers them before the events are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // The found device is logged with its major/minor class, and the finished inquiry reports
        // 0. The device also stays in foundDevices.
        assertEquals(Arrays.asList("found 00:11:22:33:44:66 512/4", "inquiry 0"), Arrays.asList(next(), next()));
        assertTrue(DeviceDiscovery.instance.foundDevices.contains(phone));
        // A second inquiry is stopped before its finished broadcast. It must report 5 exactly
        // once, and copying the queue checks that nothing else arrived.
        assertTrue(DeviceDiscovery.instance.startDiscovery(DeviceDiscovery.GIAC, listener));
        DeviceDiscovery.instance.stopDiscovery(listener);
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("inquiry 5"), new ArrayList<String>(events));
    }

    @Test
    public void b3_bondedDevices() {
        shadowOf(adapter).setBondedDevices(
                new HashSet<BluetoothDevice>(Arrays.asList(device("00:11:22:33:44:77", "Pad", 268))));

        // The one bonded device comes back as one RemoteDevice with the same address.
        RemoteDevice[] bonded = DeviceDiscovery.instance.getBondedDevices2(0);

        assertEquals(1, bonded.length);
        assertEquals("00:11:22:33:44:77", bonded[0].getAddress());
    }

    @Test
    public void b4_serviceSearchReportsARecordForTheDevice() throws Exception {
        RemoteDevice peer = new RemoteDevice(device("00:11:22:33:44:88", "Peer", 524));

        // The returned transaction id appears in both reports. First come the services, with a URL
        // ending in MACadd and the peer's address, then completion with code 1.
        int id = DeviceDiscovery.instance.startSearch(null, new ServiceUuid[] {new ServiceUuid(0x1101L)}, peer, listener);

        assertEquals("services " + id + " btl2cap://0000000AAAAA:1master=false;encrypt=false;authenticate=false"
                + "MACadd00:11:22:33:44:88", next());
        assertEquals("completed " + id + " 1", next());
    }

    @Test
    public void b4_searchesStartedTogetherAreEachReportedOnceInTurn() throws Exception {
        RemoteDevice peer = new RemoteDevice(device("00:11:22:33:44:8A", "Peer", 524));
        String url = " btl2cap://0000000AAAAA:1master=false;encrypt=false;authenticate=falseMACadd00:11:22:33:44:8A";
        // Each services report is held for 200 ms, so a second search reported during that hold
        // would break the expected order.
        reportNanos = TimeUnit.MILLISECONDS.toNanos(200);

        int first = DeviceDiscovery.instance.startSearch(null, new ServiceUuid[] {new ServiceUuid(0x1101L)}, peer, listener);
        int second = DeviceDiscovery.instance.startSearch(null, new ServiceUuid[] {new ServiceUuid(0x1101L)}, peer, listener);

        // Both reports of the first search must come before either report of the second, each
        // exactly once.
        assertEquals(Arrays.asList("services " + first + url, "completed " + first + " 1", "services " + second + url,
                "completed " + second + " 1"), Arrays.asList(next(), next(), next(), next()));
    }

    @Test
    public void b4_inquiryThreadReportsEveryPendingSearch() throws Exception {
        // Taken before it starts: calls on this thread are passed on to listener, and calls on any
        // other thread are held or dropped.
        final Thread inquiry = DeviceDiscovery.instance.inquiryThread;
        final CountDownLatch reported = new CountDownLatch(1);
        DiscoveryListener heldSearch = new DiscoveryListener() {
            @Override
            public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
            }

            @Override
            public void inquiryCompleted(int discType) {
            }

            @Override
            public void servicesDiscovered(int transID, BtSession[] records) {
                // A report on another thread waits until the inquiry thread has reported, or for 5
                // seconds, and is never logged.
                if (Thread.currentThread() == inquiry) {
                    listener.servicesDiscovered(transID, records);
                } else {
                    try {
                        reported.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void serviceSearchCompleted(int transID, int respCode) {
                // Only the inquiry thread's completion is logged, and it releases any held report.
                if (Thread.currentThread() == inquiry) {
                    listener.serviceSearchCompleted(transID, respCode);
                    reported.countDown();
                }
            }
        };
        RemoteDevice peer = new RemoteDevice(device("00:11:22:33:44:89", "Peer", 524));

        // The search starts before the inquiry thread, so it is pending when that thread runs. The
        // two expected events can only come from that thread.
        int id = DeviceDiscovery.instance.startSearch(null, new ServiceUuid[] {new ServiceUuid(0x1101L)}, peer, heldSearch);
        inquiry.start();

        assertEquals("services " + id + " btl2cap://0000000AAAAA:1master=false;encrypt=false;authenticate=false"
                + "MACadd00:11:22:33:44:89", next());
        assertEquals("completed " + id + " 1", next());
    }

    @Test
    public void b5_recordsUrlsAndEntries() {
        BluetoothDevice device = device("00:11:22:33:44:99", "Peer", 524);
        LocalDevice local = LocalDevice.getLocalDevice();
        BtSession own = local.getRecord(null);
        BtUrlConnection peer = new BtUrlConnection(device, "btspp://");
        ConnectionEntry entry = new ConnectionEntry("chat", device);

        // getRecord(null) keeps returning the same object until updateRecord replaces it.
        assertSame(own, local.getRecord(null));
        // The local record's URL has no suffix. A record made for a device ends in MACadd and that
        // device's address.
        assertEquals("btl2cap://0000000AAAAA:1master=false;encrypt=false;authenticate=false", own.buildUrl(0, false));
        local.updateRecord(peer);
        assertSame(peer, local.getRecord(null));
        assertEquals("btspp://0000000AAAAA:1master=false;encrypt=false;authenticate=falseMACadd00:11:22:33:44:99",
                peer.buildUrl(Connector.READ_WRITE, false));
        // Only id 5 is set, yet ids 256 and 1 still answer: 256 with the device's name, and 1 with
        // 32.
        assertTrue(peer.setConnection(5, entry));
        assertArrayEquals(new int[] {5}, peer.getConnectionIds());
        assertSame(entry, peer.getConnection(5));
        assertEquals("Peer", peer.getConnection(256).value);
        assertEquals(32, peer.getConnection(1).value);
    }

    @Test
    public void b6_linkFramesMessagesWithLengthByte() throws Exception {
        BluetoothDevice device = device("00:11:22:33:44:AA", "Peer", 524);
        String url = new BtUrlConnection(device, "btspp://").buildUrl(Connector.READ_WRITE, false);

        SppConnection link = (SppConnection) Connector.openConnection(url, Connector.READ_WRITE);
        // Each message goes out behind one length byte: {7, 8, 9} becomes {3, 7, 8, 9}.
        link.send(new byte[] {7, 8, 9});
        byte[] sent = new byte[4];
        shadowOf(link.socket).getOutputStreamSink().read(sent);
        // The incoming {2, 5, 6} is a 2-byte frame, so read2 returns 2 and fills only the first
        // two slots of the 4-byte buffer.
        shadowOf(link.socket).getInputStreamFeeder().write(new byte[] {2, 5, 6});
        byte[] received = new byte[4];

        assertArrayEquals(new byte[] {3, 7, 8, 9}, sent);
        // Lengths 0 and 257 must throw IOException before any byte is written, which the empty
        // sink then confirms.
        for (byte[] unframed : new byte[][] {new byte[0], new byte[257]}) {
            try {
                link.send(unframed);
                fail("sent " + unframed.length + " bytes under one length byte");
            } catch (IOException refused) {
            }
        }
        assertEquals(0, shadowOf(link.socket).getOutputStreamSink().available());
        assertEquals(2, link.read2(received));
        assertArrayEquals(new byte[] {5, 6, 0, 0}, received);
    }

    @Test
    public void b6_read2LengthRules() throws Exception {
        SppConnection link = (SppConnection) Connector.openConnection(
                new BtUrlConnection(device("00:11:22:33:44:BB", "Peer", 524), "btspp://").buildUrl(0, false), 0);
        // The marked last byte shows whether the whole 256-byte frame made it through.
        byte[] message = new byte[256];
        message[255] = 42;
        link.send(message);
        InputStream sink = shadowOf(link.socket).getOutputStreamSink();
        byte[] sent = new byte[257];
        // One read may return fewer bytes, so the loop keeps reading until it has all 257.
        for (int n = 0; n < sent.length; ) {
            n += sink.read(sent, n, sent.length - n);
        }
        // The sent frame is looped back as input, followed by a 3-byte frame.
        shadowOf(link.socket).getInputStreamFeeder().write(sent);
        shadowOf(link.socket).getInputStreamFeeder().write(new byte[] {3, 1, 2, 3});
        byte[] whole = new byte[256];
        byte[] cut = new byte[2];

        // Length 256 goes out as the byte 0, which is why an empty message cannot be framed.
        assertEquals(0, sent[0]);
        assertEquals(256, link.read2(whole));
        assertArrayEquals(message, whole);
        // With a 2-byte buffer, read2 still returns the frame's length 3 but copies only 1 and 2.
        assertEquals(3, link.read2(cut));
        assertArrayEquals(new byte[] {1, 2}, cut);
        shadowOf(link.socket).getInputStreamFeeder().close();
        assertEquals(-1, link.read2(cut));
    }

    @Test
    public void b7_uuidFormatDeviceAndCurrentLink() throws Exception {
        BluetoothDevice device = device("00:11:22:33:44:CC", "Peer", 524);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        ServiceUuid uuid = new ServiceUuid("0123456789abcdef0123456789abcdef", false);

        // The 32 hex digits gain dashes in the 8-4-4-4-12 layout.
        assertEquals("01234567-89ab-cdef-0123-456789abcdef", uuid.name);
        assertEquals(ServiceUuid.uuid.toString(), uuid.toString());
        // forCurrent(null) is null before any link opens. Afterwards it gives the open link's
        // device, equal across calls.
        assertNull(RemoteDevice.forCurrent(null));
        Connector.openConnection(new BtUrlConnection(device, "btspp://").buildUrl(0, false), Connector.READ_WRITE);
        RemoteDevice current = RemoteDevice.forCurrent(null);
        assertEquals("00:11:22:33:44:CC", current.getAddress());
        assertEquals(current, RemoteDevice.forCurrent(null));
        assertEquals("Peer", current.getName(false));
        assertEquals(BluetoothDevice.BOND_BONDED, current.getBondState());
    }
}

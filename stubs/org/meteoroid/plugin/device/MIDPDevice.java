/*
 * Stand-in for the J2ME engine's device (not in the repo): opens the Bluetooth links a MIDlet asks
 * Connector for as the project's SppConnection over Android's RFCOMM sockets (btl2cap:// too, whose
 * packets SppConnection frames on the stream), and keeps the current and the previous link's device.
 */
package org.meteoroid.plugin.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.bluetooth.api.BtResource;
import com.bluetooth.api.BtStream;
import com.bluetooth.api.ConnectionException;
import com.bluetooth.transport.BluetoothChannel;
import com.bluetooth.transport.ChannelProvider;
import com.bluetooth.transport.ServiceUuid;
import com.bluetooth.transport.SppConnection;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

public class MIDPDevice {
    /** The remote end of a link. */
    public static class Link {
        public final BluetoothDevice device;

        Link(BluetoothDevice device) {
            this.device = device;
        }
    }

    /** Bluetooth name shown instead of the adapter's; "" keeps the adapter's. */
    public String np = "";
    public Link connection;
    public Link fallbackConnection;

    /**
     * A client URL connects to the address after "MACadd" (as BtUrlConnection.buildUrl writes it)
     * or else to the URL's own 12-digit address; a localhost URL listens. Both use ServiceUuid's
     * UUID. Mode and timeouts do not apply to RFCOMM sockets.
     */
    public BtResource openConnection(String url, int mode, boolean timeouts) throws IOException {
        if (!url.startsWith("btspp://") && !url.startsWith("btl2cap://")) {
            throw new ConnectionException(url);
        }
        final boolean secure = url.contains("authenticate=true");
        // the timeout constructor sets the shared default UUID when none is set yet
        UUID uuid = UUID.fromString(new ServiceUuid(0).toString());
        String host = url.substring(url.indexOf("://") + 3).split("[:;]")[0];
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (host.equals("localhost")) {
            int nameAt = url.indexOf(";name=");
            final BluetoothServerSocket server = adapter.listenUsingRfcommWithServiceRecord(
                    nameAt < 0 ? "" : url.substring(nameAt + 6).split(";")[0], uuid);
            return new ChannelProvider() {
                @Override
                public BluetoothChannel getChannel() {
                    return accept();
                }

                @Override
                public BtStream getStreams() {
                    return accept();
                }

                @Override
                public void close() throws IOException {
                    server.close();
                }

                SppConnection accept() {
                    try {
                        BluetoothSocket socket = server.accept();
                        return link(socket, socket.getRemoteDevice(), secure);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
            };
        }
        int macAt = url.indexOf("MACadd");
        String address = macAt >= 0 ? url.substring(macAt + 6) : host.toUpperCase().replaceAll("(..)(?!$)", "$1:");
        BluetoothDevice device = adapter.getRemoteDevice(address);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(uuid);
        socket.connect();
        return link(socket, device, secure);
    }

    SppConnection link(BluetoothSocket socket, BluetoothDevice device, boolean secure) {
        fallbackConnection = connection;
        connection = new Link(device);
        return new SppConnection(socket, secure);
    }
}

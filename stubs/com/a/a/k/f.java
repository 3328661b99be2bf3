/*
 * Stand-in for the J2ME engine's RecordStore: records numbered from 1, kept in one file per store
 * in the app's files folder and written on every change, so they outlive the app. Opening an open
 * store gives the same object; it stays open until each opening is closed.
 */
package com.a.a.k;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class f {
    /** The open stores by file path. */
    private static final Map<String, f> open = new HashMap<String, f>();

    private final String name;
    private final File file;
    private final List<byte[]> records = new ArrayList<byte[]>();
    private int openCount;

    private f(String name, File file) {
        this.name = name;
        this.file = file;
    }

    /** Opens the store, creating it if asked; a missing store is an error otherwise. */
    public static f c(String name, boolean create) throws i {
        synchronized (open) {
            File file = fileOf(name);
            f store = open.get(file.getPath());
            if (store == null) {
                store = new f(name, file);
                if (store.file.exists()) {
                    store.read();
                } else if (create) {
                    store.write();
                } else {
                    throw new i("record store not found: " + name);
                }
                open.put(file.getPath(), store);
            }
            store.openCount++;
            return store;
        }
    }

    /** Adds a record and returns its id. */
    public synchronized int c(byte[] data, int offset, int length) throws i {
        checkOpen();
        records.add(Arrays.copyOfRange(data, offset, offset + length));
        write();
        return records.size();
    }

    public synchronized void a(int id, byte[] data, int offset, int length) throws i {
        checkId(id);
        records.set(id - 1, Arrays.copyOfRange(data, offset, offset + length));
        write();
    }

    /**
     * A record added with length 0 comes back here as an empty array, whereas MIDP's
     * RecordStore.getRecord returns null for a record with no data.
     */
    public synchronized byte[] aV(int id) throws i {
        checkId(id);
        return records.get(id - 1).clone();
    }

    /** The number of records. */
    public synchronized int fF() throws l {
        checkOpen();
        return records.size();
    }

    public void fE() throws i {
        synchronized (open) {
            synchronized (this) {
                checkOpen();
                if (--openCount == 0) {
                    open.remove(file.getPath());
                }
            }
        }
    }

    private void checkOpen() throws l {
        if (openCount == 0) {
            throw new l("record store not open: " + name);
        }
    }

    private void checkId(int id) throws i {
        checkOpen();
        if (id < 1 || id > records.size()) {
            throw new i("invalid record id " + id + " in " + name);
        }
    }

    private static File fileOf(String name) throws i {
        Activity activity = org.meteoroid.core.l.getActivity();
        File dir = activity != null ? activity.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        try {
            return new File(dir, URLEncoder.encode(name, "UTF-8") + ".rms");
        } catch (IOException e) {
            throw new i(e.toString());
        }
    }

    private void read() throws i {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            for (int n = in.readInt(); n > 0; n--) {
                byte[] record = new byte[in.readInt()];
                in.readFully(record);
                records.add(record);
            }
        } catch (IOException e) {
            throw new i("cannot read record store " + name + ": " + e);
        }
    }

    private void write() throws i {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(records.size());
            for (byte[] record : records) {
                out.writeInt(record.length);
                out.write(record);
            }
        } catch (IOException e) {
            throw new i("cannot write record store " + name + ": " + e);
        }
    }
}

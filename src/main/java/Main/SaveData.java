/*
 * Reads and appends small records in an MIDP record store. open returns the store named at
 * construction, and the caller must assign it to recordStore before any other method is used.
 * writeHeader and writeInt each append one record written with DataOutputStream, so record ids
 * follow the order of the calls, and readInt reads the first int of a record back. Failures are
 * printed and turned into null, false or 0 instead of exceptions.
 */
package Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData {

    RecordStore recordStore;

    private String name;

    public SaveData(String name) {
        this.name = name;
    }

    // opens the record store of this name, creating it
    public final RecordStore open() {
        try {
            // The true argument creates the store when it is missing, so a first run gets an empty
            // store rather than an exception.
            return RecordStore.openRecordStore(this.name, true);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final boolean hasRecords() {
        try {
            // A store with no records yet, as on a first run, gives false.
            return this.recordStore.getNumRecords() > 0;
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public final boolean hasRecord(int id) {
        try {
            // getRecord throws for an id that was never added, and the catch turns that into false
            // without printing.
            return this.recordStore.getRecord(id) != null;
        } catch (RecordStoreException ex) {
            return false;
        }
    }

    public final int readInt(int id) {
        try {
            // Only the first four bytes are read; a record shorter than that raises EOFException,
            // an IOException, and the method returns 0.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(this.recordStore.getRecord(id)));
            int value = in.readInt();
            in.close();
            return value;
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    // adds the header record (id 1)
    public final void writeHeader(boolean flag) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeBoolean(flag);
            // DataOutputStream writes straight through to the byte buffer, so the bytes are
            // complete before close.
            this.addRecord(bytes);
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // adds the next int record
    public final void writeInt(int value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(value);
            this.addRecord(bytes);
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void addRecord(ByteArrayOutputStream bytes) {
        // addRecord hands out the next free id, so a header followed by five ints takes ids 1 to
        // 6.
        byte[] data = bytes.toByteArray();
        try {
            this.recordStore.addRecord(data, 0, data.length);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
}

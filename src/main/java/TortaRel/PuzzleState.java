package TortaRel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/* documentation
   keeps the game between runs in one record of a record store: the file version first, then the
   data of each part, written and read in the same order  */

public class PuzzleState {
    private byte fileVersion;
    private String storeName;
    private ByteArrayOutputStream byteStream;

    /* returns the saved game past its file version, or null when none of this version is kept */
    public DataInputStream openForLoad() {
        try {
            // false means an absent store is not created; the exception lands in the catch below
            // and returns null.
            RecordStore store = RecordStore.openRecordStore(storeName, false);
            byte[] data;
            try {
                // Record 1 is the one closeForSave adds to an empty store, and the store never
                // holds another.
                data = store.getRecord(1);
            } finally {
                // Closed in finally, even when record 1 is missing; data stays usable after the
                // close.
                store.closeRecordStore();
            }
            DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(data));
            // A saved game of any other version is never read, so older layouts cannot be misread.
            if (inputStream.readByte() != fileVersion) return null;
            return inputStream;
        } catch (Exception e) {
            // no store, no record or not even a version: nothing to load
            return null;
        }
    }

    /* returns the stream that the parts write into; closeForSave stores what they wrote */
    public DataOutputStream openForSave() throws IOException {
        // A fresh buffer on each save, so closeForSave stores only what this save wrote.
        byteStream = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(byteStream);
        outputStream.writeByte(fileVersion);
        return outputStream;
    }

    /**
     * Requires openForSave first; byteStream is null until then.
     */
    public void closeForSave() throws RecordStoreException {
        byte[] data = byteStream.toByteArray();
        RecordStore store = RecordStore.openRecordStore(storeName, true);
        try {
            // The first save adds the record, and later saves overwrite it, so the store keeps
            // exactly one game.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    public PuzzleState(byte fileVersion, String storeName) {
        this.fileVersion = fileVersion;
        this.storeName = storeName;
    }
}

/*
 * The program's record store: holds the settings record and writes it to RMS.
 */
package bridano;

import javax.microedition.rms.RecordStore;

final class Store {
    static byte[] data = new byte[0];

    static void save() {
        try {
            RecordStore rs = RecordStore.openRecordStore("bridano", true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The stored record, or null. */
    static byte[] load() {
        try {
            RecordStore rs = RecordStore.openRecordStore("bridano", true);
            byte[] record = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            return record;
        } catch (Exception e) {
            return null;
        }
    }
}

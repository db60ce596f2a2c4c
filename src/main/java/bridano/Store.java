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

    /** The stored record, or null when nothing is stored. */
    static byte[] load() {
        byte[] record = null;
        try {
            RecordStore rs = RecordStore.openRecordStore("bridano", true);
            if (rs.getNumRecords() > 0) {
                record = rs.getRecord(1);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }
}

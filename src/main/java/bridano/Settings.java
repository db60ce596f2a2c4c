/*
 * The program's settings, stored as one record through Store; ruLocale follows the device.
 */
package bridano;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class Settings {
    static String userName = "";
    static String password = "";
    static String phoneNumber = "";
    static String accountType = "";
    static String language = "";
    static String sessionId = "";
    static String styleName = "";
    static String connectionType = "";
    static String server = "";
    static String port = "";
    static int keepAliveType = 2;
    static int keepAliveInterval = 20000;
    static boolean useSsl;
    static boolean ruLocale;

    /** The defaults above, read back when nothing is stored. */
    private static final byte[] DEFAULTS = encode();

    /**
     * ruLocale is set from the device on every load, whether or not a record is stored.
     */
    static void load() {
        String locale = System.getProperty("microedition.locale");
        ruLocale = locale != null && locale.startsWith("ru");
        byte[] record = Store.load();
        // With no record, the defaults are decoded, so every stored field returns to its starting
        // value.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record == null ? DEFAULTS : record));
        // Reads in exactly the order encode writes, so a new field must go at the same place in
        // both. If the record ends early, the fields read so far take their new values and the
        // rest keep theirs.
        try {
            userName = in.readUTF();
            password = in.readUTF();
            phoneNumber = in.readUTF();
            accountType = in.readUTF();
            language = in.readUTF();
            sessionId = in.readUTF();
            styleName = in.readUTF();
            connectionType = in.readUTF();
            server = in.readUTF();
            port = in.readUTF();
            keepAliveType = in.readInt();
            keepAliveInterval = in.readInt();
            useSsl = in.readBoolean();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void save() {
        // Store.save writes whatever Store.data holds, so data must be set first.
        Store.data = encode();
        Store.save();
    }

    /**
     * DEFAULTS is built by this method during class initialisation, after the field initializers
     * above it, so it captures those starting values; declaring DEFAULTS above the fields would
     * make encode run before they are set.
     */
    private static byte[] encode() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF(userName);
            out.writeUTF(password);
            out.writeUTF(phoneNumber);
            out.writeUTF(accountType);
            out.writeUTF(language);
            out.writeUTF(sessionId);
            out.writeUTF(styleName);
            out.writeUTF(connectionType);
            out.writeUTF(server);
            out.writeUTF(port);
            out.writeInt(keepAliveType);
            out.writeInt(keepAliveInterval);
            out.writeBoolean(useSsl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes.toByteArray();
    }
}

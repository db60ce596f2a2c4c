/*
 * Checks of typed values, and the reader of the program's text tables.
 */
package bridano;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

final class Utils {
    /** name@domain, with one '@', a name, and a dot inside the domain. */
    static boolean isValidEmail(String s) {
        int at = s.indexOf('@');
        String domain = s.substring(at + 1);
        int dot = domain.indexOf('.');
        return at > 0 && domain.indexOf('@') == -1 && dot > 0 && dot < domain.length() - 1;
    }

    /** The number without spaces, dashes, dots and brackets; a leading '+' stays. */
    static String cleanPhone(String s) {
        StringBuffer phone = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            if (" -.()[]".indexOf(s.charAt(i)) == -1) {
                phone.append(s.charAt(i));
            }
        }
        return phone.toString();
    }

    /** A stored number with its leading '+'; empty stays empty. */
    static String normalizePhone(String s) {
        return s.length() == 0 || s.startsWith("+") ? s : "+" + s;
    }

    /** Reads a UTF-8 resource of "key text" lines into a table of key to text. */
    static Hashtable readTable(String path) {
        Hashtable table = new Hashtable();
        try {
            Reader in = new InputStreamReader(Utils.class.getResourceAsStream(path), "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = in.read();
                if (c == '\n' || c == -1) {
                    String s = line.toString().trim();
                    int space = s.indexOf(' ');
                    if (space > 0) {
                        table.put(s.substring(0, space), s.substring(space + 1));
                    }
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            } while (c != -1);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return table;
    }
}

/*
 * Finds the country of an international phone number from the table of calling codes in
 * /bridano/codes.txt.
 */
package bridano;

import java.util.Hashtable;

final class PhoneUtil {
    private static Hashtable codes;

    /** The longest calling code that a "+" number starts with, or "" when none does. */
    static String getCountryCode(String phone) {
        for (int n = Math.min(phone.length(), 5); n > 1 && phone.startsWith("+"); n--) {
            if (getCountryName(phone.substring(0, n)) != null) {
                return phone.substring(0, n);
            }
        }
        return "";
    }

    static String getCountryName(String code) {
        if (codes == null) {
            codes = Utils.readTable("/bridano/codes.txt");
        }
        return (String) codes.get(code);
    }
}

/*
 * The texts of the current language, read from the language file /bridano/lang/<code>.txt.
 */
package bridano;

import java.util.Hashtable;

final class Strings {
    private static Hashtable texts = new Hashtable();

    static String get(int index) {
        String text = (String) texts.get(String.valueOf(index));
        return text == null ? "" : text;
    }

    static void setLanguage(String code) {
        texts = Utils.readTable("/bridano/lang/" + code + ".txt");
    }
}

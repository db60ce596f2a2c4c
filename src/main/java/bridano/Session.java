/*
 * The program's running session. No server is contacted here: signing in to a chat server
 * belongs to a part of the program that is not in this project. The manager holds the forms the
 * session has opened.
 */
package bridano;

import java.util.Vector;

final class Session {
    static AppContext context;
    static final Vector manager = new Vector();

    /**
     * Ends the session and starts it over from the stored settings and language, with a new
     * account form as the start screen.
     */
    static void reset() {
        manager.clear();
        Settings.load();
        Strings.setLanguage(Settings.language.length() == 0 ? "en" : Settings.language);
        new AccountSettingsForm(context, "", true).show(null);
    }
}

/*
 * The running session: its manager holds the forms it opened. Signing in to a chat server belongs
 * to a part of the program that is not in this project.
 */
package bridano;

import java.util.Vector;

final class Session {
    static AppContext context;
    static final Vector manager = new Vector();

    /** Ends the session and starts it over from the stored settings, on a new account form. */
    static void reset() {
        manager.clear();
        Settings.load();
        Strings.setLanguage(Settings.language.length() == 0 ? "en" : Settings.language);
        new AccountSettingsForm(context, "", true).show(null);
    }
}

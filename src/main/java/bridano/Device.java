/*
 * What the forms ask of the phone: its settings screen.
 */
package bridano;

import javax.microedition.io.ConnectionNotFoundException;

final class Device {
    static final String APP_SETTINGS = "settings:bridano";

    static void openAppSettings() {
        try {
            Session.context.midlet.platformRequest(APP_SETTINGS);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}

/*
 * What the forms ask of the phone: its platform, memory and settings screen.
 */
package bridano;

import javax.microedition.io.ConnectionNotFoundException;

final class Device {
    static final String APP_SETTINGS = "settings:bridano";

    static String getPlatform() {
        return System.getProperty("microedition.platform");
    }

    static long totalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    static long freeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    static int toNumber(String s) {
        return Integer.parseInt(s);
    }

    static void openAppSettings() {
        try {
            Session.context.midlet.platformRequest(APP_SETTINGS);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}

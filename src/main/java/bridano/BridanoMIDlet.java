/*
 * The program's start: creates the AppContext and starts the session.
 */
package bridano;

import javax.microedition.midlet.MIDlet;

public final class BridanoMIDlet extends MIDlet {
    protected void startApp() {
        // startApp runs again after a pause; the session is started once for this MIDlet.
        if (Session.context == null || Session.context.midlet != this) {
            Session.context = new AppContext(this);
            Session.reset();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}

/*
 * What every form gets: the running MIDlet and its Display.
 */
package bridano;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

final class AppContext {
    final MIDlet midlet;
    final Display display;

    AppContext(MIDlet midlet) {
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
    }
}

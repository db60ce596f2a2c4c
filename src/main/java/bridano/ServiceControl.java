/*
 * Service entries in the menu of the form being built.
 */
package bridano;

import javax.microedition.lcdui.Command;

final class ServiceControl {
    static BaseForm building;

    /** The flag is not used. */
    static void register(int id, int labelIndex, boolean flag, int order) {
        building.addCommand(id, labelIndex, Command.SCREEN, order);
    }
}

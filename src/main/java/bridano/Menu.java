/*
 * The form now on screen.
 */
package bridano;

final class Menu {
    static BaseForm current;

    /** The number of items on the form now on screen. */
    static int size() {
        return current == null ? 0 : current.items.size();
    }
}

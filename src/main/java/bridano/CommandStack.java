/*
 * The latest command id that a form dispatched, for each lcdui command type.
 */
package bridano;

final class CommandStack {
    private static final int[] latest = new int[9];

    static void push(int type, int id) {
        latest[type] = id;
    }

    static int peek(int type) {
        return latest[type];
    }
}

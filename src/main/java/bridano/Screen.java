/*
 * A screen that takes the commands of the screens it opens.
 */
package bridano;

interface Screen {
    void onCommand(int cmd);
}

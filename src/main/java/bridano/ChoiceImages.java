/*
 * The option icons. The art is not part of this project: each is a blank placeholder image.
 */
package bridano;

import javax.microedition.lcdui.Image;

final class ChoiceImages {
    static Image get(int index) {
        return Image.createImage(12, 12);
    }
}

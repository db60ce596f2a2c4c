/*
 * Read-only text, wrapped to the screen width; the base of the other items, which add a label,
 * an error line and a command that the form gets after the user changes the value.
 */
package bridano;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class TextItem {
    final BaseForm form;
    String label;
    String value;
    private final Font font;
    private final int layout;
    private int color;
    String error = "";
    int errorColor;
    boolean styled;
    private int command;

    /** Graphics.HCENTER centres the text; the flag is not used. */
    TextItem(BaseForm form, String text, int layout, boolean flag) {
        this(form, text, form.getFont(), layout);
    }

    TextItem(BaseForm form, String text, Font font, int layout) {
        this.form = form;
        this.value = text;
        this.font = font;
        this.layout = layout;
    }

    final void setColor(int color) {
        this.color = color;
    }

    final void setValue(String value) {
        this.value = value;
    }

    final String getValue() {
        return value;
    }

    final void setError(String error) {
        this.error = error;
    }

    final void setErrorColor(int color) {
        errorColor = color;
    }

    /** A styled item shows its label in bold. */
    final void setStyle(boolean styled) {
        this.styled = styled;
    }

    /** The event is not used. */
    final void setCommand(int event, int id) {
        command = id;
    }

    String shown() {
        return value;
    }

    void edit() {
    }

    final void close(boolean changed) {
        if (changed && command != 0) {
            form.onCommand(command);
        }
        form.display();
    }

    final int paint(Graphics g, int y, int w) {
        if (label != null) {
            y = BaseForm.draw(g, label, y, w, 0, styled ? BaseForm.bold(font) : font, Graphics.LEFT);
        }
        y = BaseForm.draw(g, shown(), y, w, value.length() == 0 ? 0x808080 : color, font, layout);
        if (error.length() > 0) {
            y = BaseForm.draw(g, error, y, w, errorColor, font, Graphics.LEFT);
        }
        return y + 2;
    }
}

/*
 * A labelled text field, edited in a TextBox with the field's TextField constraints.
 */
package bridano;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

final class InputItem extends TextItem implements CommandListener {
    private final int constraints;
    /**
     * Shown in place of an empty value; paint draws it grey because the value is empty.
     */
    private String hint = "";
    private TextBox box;
    /**
     * Package-visible and replaced on each edit; commandAction tells OK from cancel by identity.
     */
    Command ok;

    InputItem(BaseForm form, String label, String value) {
        this(form, label, value, TextField.ANY);
    }

    InputItem(BaseForm form, String label, String value, int constraints) {
        super(form, value, form.getFont(), Graphics.LEFT);
        this.label = label;
        this.constraints = constraints;
    }

    void setHint(String hint) {
        this.hint = hint;
    }

    String getString() {
        return value;
    }

    String shown() {
        if (value.length() == 0) {
            return hint;
        }
        // Password fields show one '*' per character: a string of value.length() zero chars, each
        // replaced, so "s3cret" shows as "******".
        return (constraints & TextField.PASSWORD) == 0 ? value : new String(new char[value.length()]).replace('\0', '*');
    }

    void edit() {
        // The box holds at most 256 characters, under the same constraints as the field.
        box = new TextBox(label, value, 256, constraints);
        ok = new Command(Strings.get(6), Command.OK, 1);
        box.addCommand(ok);
        box.addCommand(new Command(Strings.get(4), Command.CANCEL, 1));
        box.setCommandListener(this);
        form.getContext().display.setCurrent(box);
    }

    /**
     * Only OK copies the text back; close(true) then sends the item's command even if the text did
     * not change.
     */
    public void commandAction(Command command, Displayable d) {
        if (command == ok) {
            value = box.getString();
        }
        close(command == ok);
    }
}

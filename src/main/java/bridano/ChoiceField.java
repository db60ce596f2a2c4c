/*
 * A labelled choice of options, each with a key, a label and an image, picked from a List.
 */
package bridano;

import java.util.Vector;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

final class ChoiceField extends TextItem implements CommandListener {
    /**
     * keys, labels and images are parallel: option i is element i of each.
     */
    private final Vector keys = new Vector();
    private final Vector labels = new Vector();
    private final Vector images = new Vector();
    private int selected;
    private List list;

    ChoiceField(BaseForm form, String label) {
        // The value starts empty and becomes the chosen option's label; label is set here because
        // the TextItem constructor takes none.
        super(form, "", form.getFont(), Graphics.LEFT);
        this.label = label;
    }

    void addOption(String label, Image image) {
        addOption(label, label, image);
    }

    void addOption(String key, String label, Image image) {
        keys.addElement(key);
        labels.addElement(label);
        images.addElement(image);
    }

    void setSelected(String label) {
        // indexOf finds the first match, so with duplicate labels or keys the first option wins.
        selectAt(labels.indexOf(label));
    }

    void select(String key) {
        selectAt(keys.indexOf(key));
    }

    String getSelected() {
        return value;
    }

    String getSelectedKey() {
        // selected starts at 0, so this is the first option's key until another option is chosen.
        return (String) keys.elementAt(selected);
    }

    /** An index not found leaves the selection as it was. */
    private void selectAt(int index) {
        if (index >= 0) {
            selected = index;
            value = (String) labels.elementAt(index);
        }
    }

    void edit() {
        String[] names = new String[labels.size()];
        Image[] icons = new Image[images.size()];
        labels.copyInto(names);
        images.copyInto(icons);
        // The List is rebuilt from the current options on each edit; IMPLICIT makes picking an
        // option send SELECT_COMMAND.
        list = new List(label, Choice.IMPLICIT, names, icons);
        list.setSelectedIndex(selected, true);
        list.addCommand(new Command(Strings.get(4), Command.BACK, 1));
        list.setCommandListener(this);
        form.getContext().display.setCurrent(list);
    }

    public void commandAction(Command command, Displayable d) {
        int old = selected;
        if (command == List.SELECT_COMMAND) {
            selectAt(list.getSelectedIndex());
        }
        // Comparing with old reports a change only when a different option was picked; BACK keeps
        // the selection, and both commands return to the form.
        close(selected != old);
    }
}

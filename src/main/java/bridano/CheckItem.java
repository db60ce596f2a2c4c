/*
 * A labelled check box that FIRE toggles.
 */
package bridano;

import javax.microedition.lcdui.Graphics;

final class CheckItem extends TextItem {
    private boolean checked;

    CheckItem(BaseForm form, String label, boolean checked) {
        super(form, label, form.getFont(), Graphics.LEFT);
        this.checked = checked;
    }

    boolean isChecked() {
        return checked;
    }

    /**
     * The box mark goes before the value, so the checked state shows in the wrapped text.
     */
    String shown() {
        return (checked ? "[x] " : "[ ] ") + value;
    }

    /**
     * Only flips the state; BaseForm.keyPressed repaints after FIRE, and no command is sent.
     */
    void edit() {
        checked = !checked;
    }
}

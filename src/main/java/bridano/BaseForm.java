/*
 * A form drawn on a Canvas: its title, then its items. Up and down move the focus, FIRE edits the
 * focused item, and the view scrolls to keep it in sight. Choosing a command records it on
 * CommandStack and calls onCommand with its id.
 */
package bridano;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Subclasses override onCommand for their own ids; by default each id goes up to the parent
 * screen, if one is set.
 */
abstract class BaseForm extends Canvas implements Screen, CommandListener {
    final Vector items = new Vector();
    private final AppContext ctx;
    /**
     * Maps each Command added through addCommand(id, ...) to its Integer id; commandAction unboxes
     * the entry for whatever command it gets.
     */
    final Hashtable ids = new Hashtable();
    private Screen parent;
    /**
     * The form that dismiss returns to; null marks the first form, and dismissing that form ends
     * the MIDlet.
     */
    private BaseForm back;
    private boolean scrollable;
    private int layout = Graphics.LEFT;
    /**
     * Index into items; it can equal items.size(), as on an empty form, so the key and paint code
     * check focus < items.size() first.
     */
    private int focus;
    private int scroll;
    /**
     * tops[i] is the y of item i in the item area and tops[n] is the bottom of the last item; it
     * is null until the first paint and after refresh.
     */
    private int[] tops;
    private int view;

    BaseForm(AppContext ctx) {
        this.ctx = ctx;
        // ServiceControl.register adds its commands to the form most recently constructed, so a
        // subclass must register before another form is built.
        ServiceControl.building = this;
        setCommandListener(this);
    }

    final AppContext getContext() {
        return ctx;
    }

    final void setParent(Screen parent) {
        this.parent = parent;
    }

    /** A scrollable form scrolls through a tall item before moving the focus. */
    final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** The title's alignment, such as Graphics.HCENTER. */
    final void setLayout(int layout) {
        this.layout = layout;
    }

    final Font getFont() {
        return Font.getDefaultFont();
    }

    final void addCommand(int id, int labelIndex, int type) {
        addCommand(id, labelIndex, type, 1);
    }

    final void addCommand(int id, int labelIndex, int type, int order) {
        Command command = new Command(Strings.get(labelIndex), type, order);
        ids.put(command, new Integer(id));
        addCommand(command);
    }

    public void commandAction(Command command, Displayable d) {
        // The id is recorded before onCommand runs, so a handler can read it back with
        // CommandStack.peek.
        int id = ((Integer) ids.get(command)).intValue();
        CommandStack.push(command.getCommandType(), id);
        onCommand(id);
    }

    final void addText(TextItem item) {
        addItem(item);
    }

    final void addCheck(CheckItem item) {
        addItem(item);
    }

    final void addItem(TextItem item) {
        items.addElement(item);
    }

    final void focusItem(int index) {
        focus = index;
        repaint();
    }

    /** The number of items on the form. */
    final int size() {
        return items.size();
    }

    final int getSelectedIndex() {
        return focus;
    }

    final void refresh() {
        items.removeAllElements();
        focus = 0;
        // Clearing tops stops keyPressed from scrolling by the old layout until the next paint;
        // scroll is kept, and paint clamps it.
        tops = null;
    }

    final void show(Displayable back) {
        this.back = (BaseForm) back;
        Session.manager.addElement(this);
        display();
    }

    final void display() {
        ctx.display.setCurrent(this);
    }

    final void dismiss() {
        Session.manager.removeElement(this);
        if (back == null) {
            ctx.midlet.notifyDestroyed();
        } else {
            back.goBack();
        }
    }

    /** The forms the session opened after this one are closed. */
    final void goBack() {
        // Truncates manager after this form: with manager [A, B, C], A.goBack() leaves [A]; a form
        // that is not in manager trims nothing.
        int index = Session.manager.indexOf(this);
        if (index >= 0) {
            Session.manager.setSize(index + 1);
        }
        display();
        onResume();
    }

    /** The steps are not used. */
    final void navigate(boolean back, int steps) {
        if (back) {
            dismiss();
        }
    }

    public void reload() {
        repaint();
    }

    public void onResume() {
    }

    public void onCommand(int cmd) {
        if (parent != null) {
            parent.onCommand(cmd);
        }
    }

    /**
     * Runs each time the canvas comes back into view, for instance after an item's TextBox or List
     * closes.
     */
    protected void showNotify() {
        reload();
    }

    protected void keyPressed(int key) {
        int action = getGameAction(key);
        boolean laidOut = tops != null && focus < items.size();
        if (action == DOWN) {
            // A focused item taller than the view scrolls by half a view before the focus moves:
            // with view 100, scroll 0 and the item's bottom at 250, DOWN sets scroll to 50.
            if (scrollable && laidOut && tops[focus + 1] > scroll + view) {
                scroll += view / 2;
            } else if (focus < items.size() - 1) {
                focus++;
            }
        } else if (action == UP) {
            if (scrollable && laidOut && tops[focus] < scroll) {
                scroll -= view / 2;
            } else if (focus > 0) {
                focus--;
            }
        } else if (action == FIRE && focus < items.size()) {
            ((TextItem) items.elementAt(focus)).edit();
        }
        repaint();
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        int n = items.size();
        // Passing null only measures; top is where the items start, two pixels below the title.
        int top = draw(null, getTitle(), 0, w, 0, bold(getFont()), layout) + 2;
        view = getHeight() - top;
        tops = new int[n + 1];
        for (int i = 0; i < n; i++) {
            tops[i + 1] = ((TextItem) items.elementAt(i)).paint(null, tops[i], w);
        }
        if (focus < n) {
            int a = tops[focus];
            int b = tops[focus + 1] - view;
            // Keeps the focused item in sight by clamping scroll between a and b: with a 120, the
            // item's bottom at 140 and view 100, b is 40, so scroll ends in [40, 120] and the
            // whole item shows.
            scroll = Math.max(Math.min(a, b), Math.min(scroll, Math.max(a, b)));
        }
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, getHeight());
        draw(g, getTitle(), 0, w, 0, bold(getFont()), layout);
        g.drawLine(0, top - 1, w, top - 1);
        g.clipRect(0, top, w, view);
        // After the translate, item y values are offsets into the item area shifted up by scroll;
        // the clip hides whatever falls outside that area.
        g.translate(0, top - scroll);
        for (int i = 0; i < n; i++) {
            ((TextItem) items.elementAt(i)).paint(g, tops[i], w);
            if (i == focus) {
                g.setColor(0x0000FF);
                g.drawRect(0, tops[i], w - 1, tops[i + 1] - tops[i] - 1);
            }
        }
    }

    static Font bold(Font font) {
        return Font.getFont(font.getFace(), Font.STYLE_BOLD, font.getSize());
    }

    /** Draws text wrapped to the width w from y, or measures it when g is null; returns the y below. */
    static int draw(Graphics g, String text, int y, int w, int color, Font font, int align) {
        if (g != null) {
            g.setColor(color);
            g.setFont(font);
        }
        int i = 0;
        int len = text.length();
        do {
            int end = i;
            int space = -1;
            // Grows the line while the next character is not a newline and the text so far fits
            // within w less 4, remembering the last space.
            while (end < len && text.charAt(end) != '\n' && font.substringWidth(text, i, end - i + 1) <= w - 4) {
                if (text.charAt(end) == ' ') {
                    space = end;
                }
                end++;
            }
            // A line cut by width breaks at its last space; if not even one character fits, one is
            // taken anyway so that the loop always advances.
            if (end < len && text.charAt(end) != '\n' && space > i) {
                end = space;
            } else if (end == i && end < len && text.charAt(end) != '\n') {
                end++;
            }
            if (g != null) {
                g.drawString(text.substring(i, end).trim(), align == Graphics.HCENTER ? w / 2 : 2, y, align | Graphics.TOP);
            }
            y += font.getHeight();
            // The newline or space at the break is skipped. The do-while gives empty text one
            // line, so an empty value still takes one font height.
            i = end < len && (text.charAt(end) == '\n' || text.charAt(end) == ' ') ? end + 1 : end;
        } while (i < len);
        return y;
    }
}

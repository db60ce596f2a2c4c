package bridano;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The jobs of shared/jobs.md, each run on the real MIDlet, started headless as a phone would. */
public class JobsTest {
    private MIDlet midlet;

    @Before
    public void start() throws Exception {
        startPhone(null);
    }

    @After
    public void stop() {
        System.clearProperty("microedition.locale");
    }

    private void startPhone(String locale) throws Exception {
        if (locale != null) {
            System.setProperty("microedition.locale", locale);
        }
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "bridano.BridanoMIDlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
    }

    /** The screen on display once the events queued so far have run. */
    private Displayable current() throws Exception {
        Display display = Display.getDisplay(midlet);
        CountDownLatch done = new CountDownLatch(1);
        display.callSerially(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return display.getCurrent();
    }

    private AccountSettingsForm account() throws Exception {
        return (AccountSettingsForm) current();
    }

    private boolean ended() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    private static TextItem item(BaseForm form, int index) {
        return (TextItem) form.items.elementAt(index);
    }

    /** Chooses the form's command with that id, as the user does from its menu. */
    private static void press(BaseForm form, int id) {
        for (Enumeration e = form.ids.keys(); e.hasMoreElements();) {
            Command command = (Command) e.nextElement();
            if (((Integer) form.ids.get(command)).intValue() == id) {
                form.commandAction(command, form);
                return;
            }
        }
        fail("no command " + id);
    }

    private void type(BaseForm form, int index, String text) throws Exception {
        InputItem field = (InputItem) item(form, index);
        form.focusItem(index);
        form.keyPressed(form.getKeyCode(Canvas.FIRE));
        ((TextBox) current()).setString(text);
        field.commandAction(field.ok, null);
    }

    private void choose(BaseForm form, int index, String option) throws Exception {
        ChoiceField choice = (ChoiceField) item(form, index);
        form.focusItem(index);
        choice.edit();
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(option)) {
                list.setSelectedIndex(i, true);
            }
        }
        choice.commandAction(List.SELECT_COMMAND, list);
    }

    private void fillValid(AccountSettingsForm form) throws Exception {
        type(form, 2, "bob");
        type(form, 3, "1234");
        type(form, 4, "1234");
        type(form, 5, "+7 916 123-45-67");
    }

    @Test
    public void startShowsSetupThenEditorOnceAUserIsStored() throws Exception {
        AccountSettingsForm form = account();
        assertEquals("Account settings", form.getTitle());
        assertTrue(form.ids.contains(new Integer(252)) && form.ids.contains(new Integer(247)));
        assertTrue(form.ids.contains(new Integer(246)) && form.ids.contains(new Integer(249)));
        assertEquals(6, form.items.size());
        Settings.userName = "bob";
        Settings.save();
        Settings.userName = "";
        Session.reset();
        form = account();
        assertTrue(form.ids.contains(new Integer(253)) && form.ids.contains(new Integer(254)));
        assertFalse(form.ids.contains(new Integer(247)));
        assertEquals("bob", ((InputItem) item(form, 2)).getString());
    }

    @Test
    public void accountTypeRebuildsTheFormAndKeepsTypedValues() throws Exception {
        AccountSettingsForm form = account();
        type(form, 2, "bob");
        choose(form, 1, "Google Talk");
        assertEquals(5, form.items.size());
        assertEquals("bob", ((InputItem) item(form, 2)).getString());
        assertEquals(1, form.getSelectedIndex());
        type(form, 2, "");
        assertEquals("name or name@gmail.com", item(form, 2).shown());
        form.focusItem(4);
        choose(form, 1, "Example-Crew");
        assertEquals(6, form.items.size());
        assertEquals(1, form.getSelectedIndex());
    }

    @Test
    public void phoneFieldShowsItsCountry() throws Exception {
        AccountSettingsForm form = account();
        type(form, 5, "+7 916 123 45 67");
        assertEquals("Country: (+7) Russia", error(form, 5));
        type(form, 5, "+1 (876) 555-1234");
        assertEquals("Country: (+1876) Jamaica", error(form, 5));
        type(form, 5, "+999 1234");
        assertEquals(Strings.get(126), error(form, 5));
        type(form, 5, "79161234567");
        assertEquals(Strings.get(126), error(form, 5));
    }

    private static String error(BaseForm form, int index) {
        return item(form, index).error;
    }
}

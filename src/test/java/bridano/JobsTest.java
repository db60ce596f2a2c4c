/*
 * Runs the MIDlet headless in an emulator and acts as the user: each test reads the form on
 * display, fills items through their own editors, presses command ids, and checks item values,
 * error lines, stored settings and whether the MIDlet ended. form() and current() first wait out
 * the queued display events, so each check sees the screen that the last action led to. The tests
 * read and write the same static Settings, Session and Strings that the MIDlet uses, so the order
 * of steps within a test matters.
 */
package bridano;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.concurrent.*;
import javax.microedition.lcdui.*;
import javax.microedition.midlet.MIDlet;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/** The jobs of shared/jobs.md, each on the real MIDlet started headless. */
public class JobsTest {
    /**
     * JUnit builds a new instance for each test, so each test starts the MIDlet again; startApp
     * starts a new session only for a MIDlet it has not seen.
     */
    private MIDlet midlet = start(null);

    private static MIDlet start(String locale) {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("microedition.locale", locale == null ? "en-US" : locale);
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "bridano.BridanoMIDlet"});
        return MIDletBridge.getCurrentMIDlet();
    }

    /** The form on display once the queued events have run. */
    private BaseForm form() throws Exception {
        return (BaseForm) current();
    }

    private Displayable current() throws Exception {
        // callSerially runs after the events already queued, so waiting on the latch, for at most
        // five seconds, lets earlier setCurrent calls take effect.
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return Display.getDisplay(midlet).getCurrent();
    }

    private boolean ended() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    private static TextItem item(BaseForm form, int index) {
        return (TextItem) form.items.elementAt(index);
    }

    private static boolean has(BaseForm form, int id) {
        return form.ids.contains(new Integer(id));
    }

    private static void press(BaseForm form, int id) {
        // Calls commandAction directly for each command with this id, as if the user had chosen
        // it.
        for (Enumeration e = form.ids.keys(); e.hasMoreElements();) {
            Command command = (Command) e.nextElement();
            if (form.ids.get(command).equals(new Integer(id))) {
                form.commandAction(command, form);
            }
        }
    }

    private void fire(BaseForm form, int index) {
        form.focusItem(index);
        // getKeyCode gives a key that getGameAction maps back to FIRE, so the item's edit runs.
        form.keyPressed(form.getKeyCode(Canvas.FIRE));
    }

    private void type(BaseForm form, int index, String text) throws Exception {
        // FIRE puts the item's TextBox on display; the text is set there, and then the item's own
        // listener gets its OK command, as if OK were chosen.
        fire(form, index);
        ((TextBox) current()).setString(text);
        ((InputItem) item(form, index)).commandAction(((InputItem) item(form, index)).ok, null);
    }

    private void choose(BaseForm form, int index, int option) throws Exception {
        fire(form, index);
        ((List) current()).setSelectedIndex(option, true);
        ((ChoiceField) item(form, index)).commandAction(List.SELECT_COMMAND, null);
    }

    private BaseForm signIn() throws Exception {
        BaseForm form = form();
        type(form, 2, "bob");
        type(form, 3, "s3cret");
        type(form, 4, "s3cret");
        // Typed with spaces and a dash; the stored number is later checked as +79161234567.
        type(form, 5, "+7 916 123-45-67");
        press(form, 252);
        return form();
    }

    @Test
    public void startShowsSetupThenTheEditorOfAStoredAccount() throws Exception {
        BaseForm form = form();
        assertEquals("Account settings", form.getTitle());
        assertTrue(has(form, 252) && has(form, 249));
        // Storing a user name and resetting makes the first form the one with command 254 and
        // without 249, and that form holds the stored name.
        Settings.userName = "bob";
        Settings.save();
        Session.reset();
        form = form();
        assertTrue(has(form, 254) && !has(form, 249));
        assertEquals("bob", item(form, 2).getValue());
    }

    @Test
    public void accountTypeRebuildsTheFormKeepingValuesAndFocus() throws Exception {
        BaseForm form = form();
        type(form, 3, "12");
        // Option 1 of item 1 gives five items, keeps the text typed into item 3 and changes item
        // 2's hint.
        choose(form, 1, 1);
        assertEquals(5, form.items.size());
        assertEquals("12", item(form, 3).getValue());
        assertEquals("name or name@gmail.com", item(form, 2).shown());
        form.focusItem(4);
        choose(form, 1, 4);
        assertEquals(6, form.items.size());
        // choose focuses item 1 before opening the List, so the focus set by focusItem(4) does not
        // survive.
        assertEquals(1, form.getSelectedIndex());
    }

    @Test
    public void phoneLineShowsTheLongestCountryCodeOrAnError() throws Exception {
        BaseForm form = form();
        type(form, 5, "+7 916 123 45 67");
        assertEquals("Country: (+7) Russia", item(form, 5).error);
        assertEquals(0, item(form, 5).errorColor);
        type(form, 5, "+7 (701) 123");
        assertEquals("Country: (+77) Kazakhstan", item(form, 5).error);
        // An unknown code and a number without '+' both give the red message 126.
        for (String unknown : new String[] {"+999 1234", "79161234567"}) {
            type(form, 5, unknown);
            assertEquals(Strings.get(126), item(form, 5).error);
            assertEquals(0xFF0000, item(form, 5).errorColor);
        }
    }

    @Test
    public void validationStopsAtTheFirstFailingField() throws Exception {
        BaseForm form = form();
        String[] typed = {"", "bob@other.example", "bob", "s3cret", "s3cret", "+999 1"};
        // Each row gives the item typed into, the index of the expected message, and the item that
        // must then hold that message and the focus. Row 2 types bob into item 2, so the first
        // failing field becomes item 3, still empty.
        int[][] steps = {{2, 118, 2}, {2, 120, 2}, {2, 122, 3}, {3, 124, 4}, {4, 125, 5}, {5, 126, 5}};
        for (int i = 0; i < steps.length; i++) {
            type(form, steps[i][0], typed[i]);
            press(form, 252);
            assertEquals(Strings.get(steps[i][1]), item(form, steps[i][2]).error);
            assertEquals(steps[i][2], form.getSelectedIndex());
        }
        // Option 2 of item 1 changes the rule for item 2: empty gives 117, and a bare name gives
        // 119.
        choose(form, 1, 2);
        type(form, 2, "");
        press(form, 252);
        assertEquals(Strings.get(117), item(form, 2).error);
        type(form, 2, "bob");
        press(form, 252);
        assertEquals(Strings.get(119), item(form, 2).error);
        // No save passed, so the user name was never stored.
        assertEquals("", Settings.userName);
    }

    @Test
    public void firstTimeSaveStoresTheAccountAndRestartsInTheEditor() throws Exception {
        assertTrue(has(signIn(), 254));
        // Clearing the field and reloading shows that the number came from the record, cleaned and
        // with its '+'.
        Settings.phoneNumber = "";
        Settings.load();
        assertEquals("+79161234567", Settings.phoneNumber);
    }

    @Test
    public void russianPhoneSwitchesTheLanguage() throws Exception {
        midlet = start("ru-RU");
        assertEquals("Настройки учётной записи", signIn().getTitle());
        Settings.language = "";
        Settings.load();
        assertEquals("ru", Settings.language);
    }

    @Test
    public void editorSaveStoresAndCloses() throws Exception {
        BaseForm editor = signIn();
        type(editor, 2, "alice");
        press(editor, 254);
        assertTrue(ended());
        Settings.load();
        assertEquals("alice", Settings.userName);
    }

    @Test
    public void editorCancelClosesWithoutSavingAndOnResume() throws Exception {
        BaseForm editor = signIn();
        type(editor, 2, "alice");
        press(editor, 253);
        assertTrue(ended());
        Settings.load();
        assertEquals("bob", Settings.userName);
        Session.reset();
        BaseForm again = (BaseForm) Session.manager.elementAt(0);
        again.onResume();
        assertTrue(Session.manager.isEmpty());
    }

    @Test
    public void leavingSetupEndsTheProgram() throws Exception {
        // Command 255 on the first form, which has no form to go back to, ends the program.
        press(form(), 255);
        assertTrue(ended());
    }

    @Test
    public void connectionSettingsSaveOrCancel() throws Exception {
        BaseForm account = form();
        press(account, 247);
        BaseForm form = form();
        type(form, 2, " chat.example ");
        type(form, 3, "5222");
        choose(form, 4, 1);
        choose(form, 5, 5);
        fire(form, 1);
        press(form, 255);
        assertSame(account, current());
        press(account, 247);
        form = form();
        // The check box toggled by fire(form, 1) shows as checked, and the server shows without
        // its surrounding spaces.
        assertEquals("[x] Use SSL|chat.example|5222|<iq/>|5 min.", item(form, 1).shown() + "|" + item(form, 2).getValue()
            + "|" + item(form, 3).getValue() + "|" + item(form, 4).getValue() + "|" + item(form, 5).getValue());
        type(form, 2, "other");
        press(form, 254);
        assertSame(account, current());
        Settings.load();
        assertEquals("chat.example", Settings.server);
    }

    @Test
    public void aboutScrollsAndBackReturns() throws Exception {
        BaseForm account = form();
        press(account, 246);
        AboutForm about = (AboutForm) current();
        assertTrue(item(about, 1).getValue().indexOf(Strings.get(369) + " ") > 0);
        // On the event thread, so that the display's own paint cannot come between the two.
        Display.getDisplay(midlet).callSerially(() -> {
            // Painting first fills in tops and view, so DOWN decides on the real layout; the
            // assertion expects the focus to stay on item 0.
            about.paint(Image.createImage(176, 176).getGraphics());
            about.keyPressed(about.getKeyCode(Canvas.DOWN));
        });
        current();
        assertEquals(0, about.getSelectedIndex());
        press(about, 242);
        assertSame(account, current());
    }

    @Test
    public void appSettingsAsksThePlatform() throws Exception {
        BlockingQueue<String> seen = new LinkedBlockingQueue<>();
        // Collects the text of each message the emulator reports; one ending in the settings
        // request must arrive within five seconds.
        Message.addListener((level, title, text, e) -> seen.add(text));
        press(form(), 249);
        assertTrue(seen.poll(5, TimeUnit.SECONDS).endsWith(Device.APP_SETTINGS));
    }

    @Test
    public void closingTheSessionLeavesTheAccountForm() throws Exception {
        BaseForm account = form();
        press(account, 246);
        // Command 244, sent straight to the account form while another form is open, empties
        // manager and leaves the account form on display.
        account.onCommand(244);
        assertTrue(Session.manager.isEmpty());
        assertSame(account, current());
    }

    @Test
    public void formsTakeTheirStyleWhenShown() throws Exception {
        BaseForm account = form();
        Settings.styleName = "style@chat.example";
        press(account, 246);
        press(form(), 242);
        current();
        assertTrue(item(account, 2).styled);
    }

    @Test
    public void languageFilesAnswerGet() {
        assertEquals("Account settings", Strings.get(112));
        Strings.setLanguage("ru");
        assertEquals("Настройки учётной записи", Strings.get(112));
    }
}

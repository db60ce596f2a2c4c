package bridano;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.*;
import javax.microedition.midlet.MIDlet;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The jobs of shared/jobs.md, each on the real MIDlet started headless. */
public class JobsTest {
    private MIDlet midlet = start(null);

    private static MIDlet start(String locale) {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("microedition.locale", locale == null ? "en-US" : locale);
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "bridano.BridanoMIDlet"});
        return MIDletBridge.getCurrentMIDlet();
    }

    /** The screen on display once the queued events have run. */
    private Displayable current() throws Exception {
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

    private static void press(BaseForm form, int id) {
        for (Enumeration e = form.ids.keys(); e.hasMoreElements();) {
            Command command = (Command) e.nextElement();
            if (form.ids.get(command).equals(new Integer(id))) {
                form.commandAction(command, form);
            }
        }
    }

    private void fire(BaseForm form, int index) {
        form.focusItem(index);
        form.keyPressed(form.getKeyCode(Canvas.FIRE));
    }

    private void type(BaseForm form, int index, String text) throws Exception {
        fire(form, index);
        ((TextBox) current()).setString(text);
        ((InputItem) item(form, index)).commandAction(((InputItem) item(form, index)).ok, null);
    }

    private void choose(BaseForm form, int index, int option) throws Exception {
        fire(form, index);
        ((List) current()).setSelectedIndex(option, true);
        ((ChoiceField) item(form, index)).commandAction(List.SELECT_COMMAND, null);
    }

    private AccountSettingsForm signIn() throws Exception {
        AccountSettingsForm form = (AccountSettingsForm) current();
        type(form, 2, "bob");
        type(form, 3, "1234");
        type(form, 4, "1234");
        type(form, 5, "+7 916 123-45-67");
        press(form, 252);
        return (AccountSettingsForm) current();
    }

    @Test
    public void startShowsSetupThenTheEditorOfAStoredAccount() throws Exception {
        AccountSettingsForm form = (AccountSettingsForm) current();
        assertEquals("Account settings", form.getTitle());
        assertTrue(form.ids.contains(new Integer(252)) && form.ids.contains(new Integer(249)));
        Settings.userName = "bob";
        Settings.save();
        Session.reset();
        form = (AccountSettingsForm) current();
        assertTrue(form.ids.contains(new Integer(254)) && !form.ids.contains(new Integer(249)));
        assertEquals("bob", item(form, 2).getValue());
    }

    @Test
    public void accountTypeRebuildsTheFormKeepingValuesAndFocus() throws Exception {
        AccountSettingsForm form = (AccountSettingsForm) current();
        type(form, 3, "12");
        choose(form, 1, 1);
        assertEquals(5, form.items.size());
        assertEquals("12", item(form, 3).getValue());
        assertEquals("name or name@gmail.com", item(form, 2).shown());
        form.focusItem(4);
        choose(form, 1, 4);
        assertEquals(6, form.items.size());
        assertEquals(1, form.getSelectedIndex());
    }

    @Test
    public void phoneLineShowsTheLongestCountryCodeOrAnError() throws Exception {
        AccountSettingsForm form = (AccountSettingsForm) current();
        type(form, 5, "+7 916 123 45 67");
        assertEquals("Country: (+7) Russia", item(form, 5).error);
        assertEquals(0, item(form, 5).errorColor);
        type(form, 5, "+7 (701) 123");
        assertEquals("Country: (+77) Kazakhstan", item(form, 5).error);
        for (String unknown : new String[] {"+999 1234", "79161234567"}) {
            type(form, 5, unknown);
            assertEquals(Strings.get(126), item(form, 5).error);
            assertEquals(0xFF0000, item(form, 5).errorColor);
        }
    }

    @Test
    public void validationStopsAtTheFirstFailingField() throws Exception {
        AccountSettingsForm form = (AccountSettingsForm) current();
        String[][] steps = {{"2", "", "118", "2"}, {"2", "bob@other.example", "120", "2"},
            {"2", "bob", "122", "3"}, {"3", "12a", "123", "3"}, {"3", "1234", "124", "4"},
            {"4", "1234", "125", "5"}, {"5", "+999 1", "126", "5"}};
        for (int i = 0; i < steps.length; i++) {
            type(form, Integer.parseInt(steps[i][0]), steps[i][1]);
            press(form, 252);
            int failing = Integer.parseInt(steps[i][3]);
            assertEquals(Strings.get(Integer.parseInt(steps[i][2])), item(form, failing).error);
            assertEquals(failing, form.getSelectedIndex());
        }
        choose(form, 1, 2);
        type(form, 2, "");
        press(form, 252);
        assertEquals(Strings.get(117), item(form, 2).error);
        type(form, 2, "bob");
        press(form, 252);
        assertEquals(Strings.get(119), item(form, 2).error);
        assertEquals("", Settings.userName);
    }

    @Test
    public void firstTimeSaveStoresTheAccountAndRestartsInTheEditor() throws Exception {
        AccountSettingsForm editor = signIn();
        assertTrue(editor.ids.contains(new Integer(254)));
        Settings.phoneNumber = "";
        Settings.load();
        assertEquals("+79161234567", Settings.phoneNumber);
        assertEquals("", Settings.language);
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
        AccountSettingsForm editor = signIn();
        type(editor, 2, "alice");
        press(editor, 254);
        assertTrue(ended());
        Settings.load();
        assertEquals("alice", Settings.userName);
    }

    @Test
    public void editorCancelClosesWithoutSavingAndOnResume() throws Exception {
        AccountSettingsForm editor = signIn();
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
        press((BaseForm) current(), 255);
        assertTrue(ended());
    }

    @Test
    public void connectionSettingsSaveOrCancel() throws Exception {
        AccountSettingsForm account = (AccountSettingsForm) current();
        press(account, 247);
        BaseForm form = (BaseForm) current();
        type(form, 2, " chat.example ");
        type(form, 3, "5222");
        choose(form, 4, 1);
        choose(form, 5, 5);
        fire(form, 1);
        press(form, 255);
        assertSame(account, current());
        Settings.server = "";
        Settings.load();
        assertEquals("chat.example|5222|1|300000|true", Settings.server + "|" + Settings.port + "|"
            + Settings.keepAliveType + "|" + Settings.keepAliveInterval + "|" + Settings.useSsl);
        press(account, 247);
        form = (BaseForm) current();
        assertEquals("chat.example", item(form, 2).getValue());
        type(form, 2, "other");
        press(form, 254);
        assertSame(account, current());
        assertEquals("chat.example", Settings.server);
    }

    @Test
    public void aboutScrollsAndBackReturns() throws Exception {
        AccountSettingsForm account = (AccountSettingsForm) current();
        press(account, 246);
        AboutForm about = (AboutForm) current();
        assertTrue(item(about, 1).getValue().indexOf(Strings.get(369) + " ") > 0);
        about.paint(Image.createImage(176, 176).getGraphics());
        about.keyPressed(about.getKeyCode(Canvas.DOWN));
        assertEquals(0, about.getSelectedIndex());
        press(about, 242);
        assertSame(account, current());
    }

    @Test
    public void appSettingsAsksThePlatform() throws Exception {
        java.util.concurrent.BlockingQueue<String> seen = new java.util.concurrent.LinkedBlockingQueue<>();
        org.microemu.app.ui.Message.addListener((level, title, text, e) -> seen.add(text));
        press((BaseForm) current(), 249);
        assertTrue(seen.poll(5, TimeUnit.SECONDS).endsWith(Device.APP_SETTINGS));
    }

    @Test
    public void closingTheSessionLeavesTheAccountForm() throws Exception {
        AccountSettingsForm account = (AccountSettingsForm) current();
        press(account, 246);
        account.onCommand(244);
        assertTrue(Session.manager.isEmpty());
        assertSame(account, current());
    }

    @Test
    public void formsTakeTheirStyleWhenShown() throws Exception {
        AccountSettingsForm account = (AccountSettingsForm) current();
        Settings.styleName = "style@chat.example";
        press(account, 246);
        press((BaseForm) current(), 242);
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

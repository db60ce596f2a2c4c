/*
 * Presents the account sign-in settings, pre-filled from the static Settings fields: account type,
 * user name, password, an optional confirmation and a phone number. The constructor creates the
 * items and calls buildForm, which lays them out in a fixed order that the focusItem indices in
 * onCommand depend on. A save command runs a validation chain that stops at the first failing
 * field. Only when every check passes does readFields copy the items into the working fields,
 * which are then written to Settings. Changing the account type rebuilds the whole form through
 * command 245.
 */
package bridano;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

final class AccountSettingsForm extends BaseForm {
    private ConnectionSettingsForm settingsForm = null;
    private AboutForm aboutForm = null;

    private InputItem userField;
    private InputItem passwordField;
    private InputItem confirmField;
    private InputItem phoneField;
    private TextItem statusField;
    private ChoiceField accountChoice;

    /**
     * Working copies of the displayed values: buildForm pushes them into the items and readFields
     * pulls them back, so a rebuild keeps what the user typed.
     */
    private String statusText;
    private String userName;
    private String password;
    private String phoneNumber;
    /**
     * Holds one of the five option labels; buildForm uses it to pick the user-name hint and to
     * decide whether the confirmation field is shown.
     */
    String accountType;

    public AccountSettingsForm(AppContext ctx, String statusText, boolean enableServiceOptions) {
        super(ctx);
        setTitle(Strings.get(112));
        // With service options enabled and an account already stored, the form acts as an editor
        // with commands 253 and 254; otherwise it is first-time setup with 252 and 255, plus
        // entries for 247, 246 and 249, which onCommand handles.
        if (enableServiceOptions && Settings.userName.length() != 0) {
            addCommand(253, 4, Command.CANCEL);
            addCommand(254, 6, Command.SCREEN);
        } else {
            addCommand(252, 109, Command.BACK);
            addCommand(255, 43, Command.SCREEN);
            ServiceControl.register(247, 110, false, 50);
            ServiceControl.register(246, 9, false, 53);
            ServiceControl.register(249, 45, false, 57);
        }
        this.statusText = statusText;
        this.userName = Settings.userName;
        this.password = Settings.password;
        this.phoneNumber = Utils.normalizePhone(Settings.phoneNumber);
        // An empty stored type falls back to the fifth option, and the choice below is preselected
        // the same way.
        this.accountType = (Settings.accountType.length() == 0) ? "Example-Crew" : Settings.accountType;

        statusField = new TextItem(this, "", getFont(), Graphics.HCENTER);
        statusField.setColor(0xFF0000);

        accountChoice = new ChoiceField(this, Strings.get(113));
        accountChoice.addOption("Gizmo Project", ChoiceImages.get(32));
        accountChoice.addOption("Google Talk", ChoiceImages.get(32));
        accountChoice.addOption("Chat [ with '@chat.example' ]", ChoiceImages.get(32));
        accountChoice.addOption("Chat [ without '@chat.example']", ChoiceImages.get(32));
        accountChoice.addOption("Example-Crew", ChoiceImages.get(32));
        accountChoice.setCommand(12, 245);
        accountChoice.setSelected(Settings.accountType.length() == 0 ? "Example-Crew" : Settings.accountType);

        userField = new InputItem(this, Strings.get(39), "", TextField.URL);
        passwordField = new InputItem(this, Strings.get(114), "", TextField.PASSWORD);
        confirmField = new InputItem(this, Strings.get(115), "", TextField.PASSWORD);
        phoneField = new InputItem(this, Strings.get(116), "", TextField.PHONENUMBER);
        // The phone field's command is 251, which writes the detected country code and name, or an
        // error, into the field's error line.
        phoneField.setCommand(12, 251);

        buildForm();
    }

    /**
     * Items go in at index 0 for the status text, 1 for the choice, 2 for the user and 3 for the
     * password, then 4 and 5 for confirmation and phone, or 4 for phone alone.
     */
    private void buildForm() {
        statusField.setValue(statusText);
        addText(statusField);
        accountChoice.setSelected(accountType);
        addItem(accountChoice);
        userField.setValue(userName);
        if (accountType.equals("Google Talk")) {
            userField.setHint(Strings.get(127));
        } else if (accountType.equals("Gizmo Project")) {
            userField.setHint(Strings.get(39));
        } else if (accountType.equals("Chat [ with '@chat.example' ]")) {
            userField.setHint(Strings.get(106));
        } else if (accountType.equals("Chat [ without '@chat.example']") || accountType.equals("Example-Crew")) {
            userField.setHint(Strings.get(128));
        }
        passwordField.setValue(password);
        // The confirmation starts equal to the stored password, so an unchanged password passes
        // the match check.
        confirmField.setValue(password);
        phoneField.setValue(phoneNumber);
        // A stored number gets its country line at once instead of waiting for command 251.
        if (phoneNumber.length() > 0) {
            onCommand(251);
        }
        addItem(userField);
        addItem(passwordField);
        // Only the fifth option asks for confirmation, which shifts the phone field from index 4
        // to 5.
        if (accountType.equals("Example-Crew")) {
            addItem(confirmField);
        }
        addItem(phoneField);
    }

    private void readFields() {
        statusText = statusField.getValue();
        accountType = accountChoice.getSelected();
        userName = userField.getString();
        password = passwordField.getString();
        confirmField.getString();
        phoneNumber = phoneField.getString();
    }

    /**
     * Splits the user name at the first '@' and checks name@domain with Utils.isValidEmail. For
     * example, bob with the fourth option gives an empty domain, which becomes the chat domain
     * literal before the check.
     */
    private boolean isEmailValid() {
        int nameEnd = userField.getString().indexOf("@");
        String name = "";
        String domain = "";
        if (nameEnd != -1) {
            name = userField.getString().substring(0, nameEnd);
            domain = userField.getString().substring(nameEnd + 1);
        } else {
            name = userField.getString();
        }
        // For the fourth and fifth options, an explicit domain must be exactly the chat domain
        // literal, or the name is rejected before any format check.
        if (domain.length() > 0) {
            if (!domain.equals("chat.example") && (accountChoice.getSelected().equals("Chat [ without '@chat.example']") || accountChoice.getSelected().equals("Example-Crew"))) {
                return false;
            }
        }
        // The third option has no default, so with no '@' the string checked ends in '@'.
        if (domain.length() == 0 && accountChoice.getSelected().equals("Google Talk")) {
            domain = "gmail.com";
        } else if (domain.length() == 0 && (accountChoice.getSelected().equals("Chat [ without '@chat.example']") || accountChoice.getSelected().equals("Example-Crew"))) {
            domain = "chat.example";
        } else if (domain.length() == 0 && accountChoice.getSelected().equals("Gizmo Project")) {
            domain = "chat.gizmoproject.com";
        }
        return Utils.isValidEmail(name + "@" + domain);
    }

    public final void onCommand(int cmd) {
        if (cmd == 255) {
            navigate(true, 0);
        } else if (cmd == 242) {
            goBack();
        } else if (cmd == 247) {
            settingsForm = new ConnectionSettingsForm(getContext());
            settingsForm.show(this);
        } else if (cmd == 246) {
            System.gc();
            aboutForm = new AboutForm(getContext(), this, 242);
            aboutForm.show(this);
        } else if (cmd == 252 || cmd == 254) {
            userField.setError("");
            passwordField.setError("");
            confirmField.setError("");
            if ((accountChoice.getSelected()).equals("Chat [ with '@chat.example' ]") && userField.getString().length() == 0) {
                userField.setError(Strings.get(117));
                userField.setErrorColor(0xFF0000);
                focusItem(2);
            } else if (userField.getString().length() == 0) {
                userField.setError(Strings.get(118));
                userField.setErrorColor(0xFF0000);
                focusItem(2);
            } else if ((accountChoice.getSelected()).equals("Chat [ with '@chat.example' ]") && !isEmailValid()) {
                userField.setError(Strings.get(119));
                userField.setErrorColor(0xFF0000);
                focusItem(2);
            } else if (((accountChoice.getSelected()).equals("Chat [ without '@chat.example']") || (accountChoice.getSelected()).equals("Example-Crew")) && !isEmailValid()) {
                userField.setError(Strings.get(120));
                userField.setErrorColor(0xFF0000);
                focusItem(2);
            } else if ((accountChoice.getSelected()).equals("Google Talk") && !isEmailValid()) {
                userField.setError(Strings.get(121));
                userField.setErrorColor(0xFF0000);
                focusItem(2);
            } else if ((accountChoice.getSelected()).equals("Gizmo Project") && !isEmailValid()) {
                userField.setError(Strings.get(260));
                userField.setErrorColor(0xFF0000);
                focusItem(2);
            } else if (passwordField.getString().length() == 0) {
                passwordField.setError(Strings.get(122));
                passwordField.setErrorColor(0xFF0000);
                focusItem(3);
            } else if ((accountChoice.getSelected()).equals("Example-Crew") && !passwordField.getString().equals(confirmField.getString())) {
                confirmField.setError(Strings.get(124));
                confirmField.setErrorColor(0xFF0000);
                focusItem(4);
            } else if (phoneField.getString().length() == 0) {
                phoneField.setError(Strings.get(125));
                phoneField.setErrorColor(0xFF0000);
                focusItem((accountChoice.getSelected()).equals("Example-Crew") ? 5 : 4);
            } else if (PhoneUtil.getCountryCode(Utils.cleanPhone(phoneField.getString())).length() == 0) {
                phoneField.setError(Strings.get(126));
                phoneField.setErrorColor(0xFF0000);
                focusItem((accountChoice.getSelected()).equals("Example-Crew") ? 5 : 4);
            } else {
                statusField.setValue("");
                readFields();
                Settings.userName = userName;
                Settings.password = password;
                Settings.accountType = accountType;
                Settings.phoneNumber = Utils.cleanPhone(phoneNumber);
                // With ruLocale set and a country code equal to the "+7" literal, the language
                // becomes "ru" in both Settings and Strings.
                if (Settings.ruLocale) {
                    if (PhoneUtil.getCountryCode(Settings.phoneNumber).equals("+7")) {
                        Settings.language = "ru";
                        Strings.setLanguage("ru");
                    }
                }
                // first-time setup restarts the session, later edits only save and close
                if (cmd == 252) {
                    resetSession();
                } else {
                    Settings.save();
                    dismiss();
                }
            }
        } else if (cmd == 253) {
            dismiss();
        } else if (cmd == 249) {
            Device.openAppSettings();
        } else if (cmd == 251) {
            // An empty field is left alone; otherwise the code and country name appear in black
            // (0), or message 126 appears in red.
            if (phoneField.getString().length() > 0) {
                String phone = Utils.cleanPhone(phoneField.getString());
                String code = PhoneUtil.getCountryCode(phone);
                if (code.length() > 0) {
                    String ccName = PhoneUtil.getCountryName(code);
                    phoneField.setError(Strings.get(27) + " (" + code + ") " + ccName);
                    phoneField.setErrorColor(0);
                } else {
                    phoneField.setError(Strings.get(126));
                    phoneField.setErrorColor(0xFF0000);
                }
            }
        } else if (cmd == 245) {
            // The typed values are saved first, because refresh and buildForm repopulate every
            // item from the working fields.
            readFields();
            int focus = getSelectedIndex();
            refresh();
            buildForm();
            // The old index is restored only if it is below size(), since leaving the fifth
            // option removes the confirmation item.
            if (focus >= 0 && focus < size()) {
                focusItem(focus);
            }
        } else if (cmd == 244) {
            closeSession();
            goBack();
        } else {
            super.onCommand(cmd);
        }
    }

    public final void reload() {
        accountChoice.setStyle(Utils.isValidEmail(Settings.styleName));
        userField.setStyle(Utils.isValidEmail(Settings.styleName));
        passwordField.setStyle(Utils.isValidEmail(Settings.styleName));
        confirmField.setStyle(Utils.isValidEmail(Settings.styleName));
        phoneField.setStyle(Utils.isValidEmail(Settings.styleName));
        super.reload();
    }

    public final void onResume() {
        // The form dismisses itself on resume when the last CANCEL command chosen was 253, the same
        // id that dismisses it directly.
        if (CommandStack.peek(Command.CANCEL) == 253) {
            dismiss();
        }
    }

    private static void closeSession() {
        Session.manager.clear();
    }

    /**
     * The empty session id is saved before Session.reset is called, so the stored settings already
     * lack the old id.
     */
    private static void resetSession() {
        Settings.sessionId = "";
        Settings.save();
        Session.reset();
    }
}

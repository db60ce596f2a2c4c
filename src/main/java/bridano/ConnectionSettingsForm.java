/*
 * Edits the connection settings. The constructor fills each item from the static Settings fields.
 * Command 255 writes them all back, persists them through Settings.save and Store.save, and
 * dismisses the form, while command 254 dismisses without writing; other commands go to BaseForm.
 */
package bridano;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

final class ConnectionSettingsForm extends BaseForm {
    private ChoiceField protocolChoice;
    private InputItem serverField;
    private InputItem portField;
    private ChoiceField payloadChoice;
    private ChoiceField pollIntervalChoice;
    private CheckItem sslCheck;

    public ConnectionSettingsForm(AppContext ctx) {
        super(ctx);
        setTitle(Strings.get(110));
        addCommand(255, 6, Command.SCREEN);
        addCommand(254, 4, Command.BACK);

        protocolChoice = new ChoiceField(this, Strings.get(129));
        protocolChoice.addOption("تلقائي", ChoiceImages.get(32));
        protocolChoice.addOption("TCP socket", ChoiceImages.get(32));
        protocolChoice.addOption("HTTP binding", ChoiceImages.get(32));
        protocolChoice.addOption("SSL socket", ChoiceImages.get(32));
        // An empty stored type selects the first option label; otherwise the stored label is
        // selected.
        protocolChoice.setSelected(Settings.connectionType.length() == 0 ? "تلقائي" : Settings.connectionType);
        addItem(protocolChoice);

        sslCheck = new CheckItem(this, Strings.get(385), Settings.useSsl);
        addCheck(sslCheck);

        // Server and port are shown as stored; on save both are trimmed, and the port field
        // accepts only decimal input.
        serverField = new InputItem(this, Strings.get(130), Settings.server);
        addItem(serverField);
        portField = new InputItem(this, Strings.get(131), Settings.port, TextField.DECIMAL);
        addItem(portField);

        payloadChoice = new ChoiceField(this, Strings.get(379));
        // Options carry a key and a label; select and getSelectedKey work with the key, so the
        // stored numeric keepAliveType is turned into a string such as "2" to match.
        payloadChoice.addOption("2", "1 byte", ChoiceImages.get(32));
        payloadChoice.addOption("1", "<iq/>", ChoiceImages.get(32));
        payloadChoice.select("" + Settings.keepAliveType);
        addItem(payloadChoice);

        pollIntervalChoice = new ChoiceField(this, Strings.get(380));
        // Keys are milliseconds: the "20 sec." option has key 20000 and "5 min." has 300000, and
        // Integer.parseInt turns the selected key back into keepAliveInterval on save.
        pollIntervalChoice.addOption
                ("20000", "20 sec.", ChoiceImages.get(32));
       pollIntervalChoice.addOption("40000", "40 sec.", ChoiceImages.get(32));
        pollIntervalChoice.addOption("60000", "60 sec.", ChoiceImages.get(32));
        pollIntervalChoice.addOption
                ("100000", "100 sec.", ChoiceImages.get(32));
        pollIntervalChoice.addOption
                ("200000", "200 sec.", ChoiceImages.get(32));
        pollIntervalChoice.addOption
                ("300000", "5 min.", ChoiceImages.get(32));
        pollIntervalChoice.addOption
                ("600000", "10 min.", ChoiceImages.get(32));
        pollIntervalChoice.addOption
                ("1200000", "20 min.", ChoiceImages.get(32));
        pollIntervalChoice.select("" + Settings.keepAliveInterval);
        addItem(pollIntervalChoice);
    }

    public final void onCommand(int cmd) {
        if (cmd == 255) {
            // The protocol is stored as the selected label text, not a key, so the constructor's
            // setSelected can match it directly.
            Settings.connectionType = protocolChoice.getSelected();
            Settings.server = serverField.getString().trim();
            Settings.port = portField.getString().trim();
            Settings.keepAliveType = Integer.parseInt(
                    payloadChoice.getSelectedKey());
            Settings.keepAliveInterval = Integer.parseInt
                    (pollIntervalChoice.getSelectedKey());
            Settings.useSsl = sslCheck.isChecked();
            Settings.save();
            Store.save();
            dismiss();
        } else if (cmd == 254) {
            dismiss();
        } else {
            super.onCommand(cmd);
        }
    }
}

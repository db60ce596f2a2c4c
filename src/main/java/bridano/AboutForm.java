/*
 * Builds a scrollable, read-only screen with a fixed about text followed by a system information
 * block. It shows only the back command whose id the caller passes in, so the caller's handler for
 * that id closes it.
 */
package bridano;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

final class AboutForm extends BaseForm {
    private TextItem aboutText;
    private TextItem systemInfo;

    public AboutForm(AppContext ctx, Screen parent, int backId) {
        super(ctx);
        setParent(parent);
        setScrollable(true);
        setLayout(Graphics.HCENTER);
        setTitle(Strings.get(9));
        addCommand(backId, 1, Command.BACK);
        String aboutMsg = "*Example-Crew Version 7.1*"
            + "\nJava edition\n"
            + "\u00a9 2009-2013, Dev@chat.example\nAll Rights Reserved\n"
            + "http://service.example";
			aboutMsg += "\r\ndev@chat.example";
			aboutMsg += "\r\n\r\nwe are example-crew!!";
			aboutMsg += "\r\nsupport@conference.chat.example";
			aboutMsg += "\r\nhttp://crew.example";
			aboutMsg += "\r\nmember@chat.example";
			aboutMsg += "\r\n\r\n\r\n"
                + "Example-Crew";
        aboutMsg += "\n";
        aboutMsg += "\n";
        aboutMsg += "\n";
        aboutText = new TextItem(this, aboutMsg, Graphics.HCENTER, false);
        addText(aboutText);
        // Memory figures use integer division by 1024, so 3,000,000 bytes shows as 2929 KB.
        String info = " " + "\n"
                + System.getProperty("microedition.platform") + "\n" + Strings.get(370) + " " + Runtime.getRuntime().totalMemory() / 1024L + " KB" + "\n"
                + Strings.get(369) + " " + Runtime.getRuntime().freeMemory() / 1024L
                + " KB" + "\n";
        systemInfo = new TextItem(this, info, Graphics.HCENTER, false);
        addText(systemInfo);
        // Focus starts on the first text item, at the top.
        focusItem(0);
    }
}

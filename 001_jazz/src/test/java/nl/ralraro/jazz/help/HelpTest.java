package nl.ralraro.jazz.help;

import static org.junit.Assert.*;

import javax.help.CSH;
import javax.swing.SwingUtilities;

import org.junit.Test;

import nl.ralraro.jazz.Application;
import nl.ralraro.jazz.JazzTester;
import nl.ralraro.jazz.JazzTester.PingView;
import nl.ralraro.jazz.view.MenuItem;
import nl.ralraro.jazz.view.StatusBar;

/**
 * The help annotations of a view take effect once it shows (job 21).
 */
public class HelpTest {

    @HelpSet("nl/ralraro/jazz/help/Test.hs")
    @HelpID("form")
    public static class HelpView extends PingView {
        @HelpID("item")
        private MenuItem item = new MenuItem("Help");

        @HelpID("status")
        private StatusBar statusBar = new StatusBar();
    }

    @Test(timeout = 30000)
    public void annotations() throws Exception {
        HelpView view = new HelpView();
        Application app = JazzTester.start(new JazzTester.App(view, null), view);
        try {
            JazzTester.waitFor(() -> "home".equals(CSH.getHelpIDString(SwingUtilities.getRootPane(view.getComponent()))));
            assertEquals("form", CSH.getHelpIDString(view.getComponent()));
            assertEquals("status", CSH.getHelpIDString(view.statusBar.getComponent()));
            assertEquals("item", CSH.getHelpIDString(view.item.getComponent()));
        } finally {
            JazzTester.exit(app);
        }
    }
}

/*
 * Tests how the help annotations are applied. HelpSet names a help set resource, and HelpID on a
 * view class or on its fields sets context-sensitive help IDs that CSH then reads back from the
 * components. One test starts a whole application and waits for the IDs to appear. Another runs a
 * fresh processor with the class HelpID placed before HelpSet. The last runs the processor on its
 * own thread to see which errors it reports.
 */
package nl.ralraro.jazz.help;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.help.CSH;
import javax.help.HelpSetException;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import nl.ralraro.jazz.Application;
import nl.ralraro.jazz.JazzTester;
import nl.ralraro.jazz.JazzTester.PingView;
import nl.ralraro.jazz.view.MenuItem;
import nl.ralraro.jazz.view.StatusBar;

/**
 * The help annotations of a view take effect once it shows.
 */
public class HelpTest {

    /**
     * The class gets "form"; each annotated field gets its own ID on its component.
     */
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
            // Waits until the root pane carries "home", the sign that processing has run, before
            // the other IDs are checked.
            JazzTester.waitFor(() -> "home".equals(CSH.getHelpIDString(SwingUtilities.getRootPane(view.getComponent()))));
            assertEquals("form", CSH.getHelpIDString(view.getComponent()));
            assertEquals("status", CSH.getHelpIDString(view.statusBar.getComponent()));
            assertEquals("item", CSH.getHelpIDString(view.item.getComponent()));
        } finally {
            // Exits in finally so a failed assert still stops the application.
            JazzTester.exit(app);
        }
    }

    /** Its class HelpID comes before its HelpSet. */
    @HelpID("form")
    @HelpSet("nl/ralraro/jazz/help/Test.hs")
    public static class HelpIDFirstView extends PingView {
    }

    @Test(timeout = 10000)
    public void helpIDBeforeHelpSet() throws Exception {
        HelpIDFirstView view = new HelpIDFirstView();
        // A processor of its own, which has set up no help set before
        JazzTester.onEdt(() -> {
            JFrame frame = new JFrame();
            // The component is put into a frame first, so it has a root pane when processing runs.
            frame.add(view.getComponent());
            // A new processor that has loaded no help set before, so the class HelpID must work
            // without one.
            new HelpAnnotationsProcesser().proccess(view);
            frame.dispose();
            return null;
        });
        assertEquals("form", CSH.getHelpIDString(view.getComponent()));
    }

    /** Its help set is missing and its HelpID field has no component. */
    @HelpSet("nl/ralraro/jazz/help/Missing.hs")
    public static class BrokenHelpView extends PingView {
        @HelpID("text")
        private String text = "no component";
    }

    @Test(timeout = 10000)
    public void errorsWithoutADefaultHandler() throws Exception {
        List<Class<?>> reported = new ArrayList<Class<?>>();
        BrokenHelpView view = new BrokenHelpView();
        // Runs on a thread of its own so its reported errors reach this thread's handler alone.
        Thread thread = new Thread(() -> new HelpAnnotationsProcesser().proccess(view));
        thread.setUncaughtExceptionHandler((t, e) -> reported.add(e.getClass()));
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // With no default handler, nothing else catches the errors; the old handler comes back in
        // finally.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            thread.start();
            // join waits until the thread ends, so reported is complete before the assert. The
            // assert expects at least two reports: the missing help set first, then the field
            // without a component.
            thread.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // The errors themselves reach the thread's handler, in their order
        assertEquals(Arrays.asList(HelpSetException.class, NoSuchMethodException.class), reported.subList(0, 2));
    }
}

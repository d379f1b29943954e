/*
 * Tests SystemTrayIcon on a real system tray: the tool tip, the click event sent to the
 * application, the popup menu and the icon's removal when the application exits. Mouse releases
 * are made up and passed straight to the tray icon's listeners, as a click on a tray icon can't be
 * sent through the display. The test is skipped, not failed, where the display has no tray.
 */
package nl.ralraro.jazz;

import static org.junit.Assert.*;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import nl.ralraro.jazz.JazzTester.Ping;
import nl.ralraro.jazz.JazzTester.PingView;
import nl.ralraro.jazz.view.MenuItem;
import nl.ralraro.jazz.view.PopupMenu;

/**
 * A tray icon with a tool tip, a click event and a popup menu; it goes when the
 * application exits. Needs a system tray on the display (trayer in Xvfb).
 */
public class SystemTrayIconTest {

    /**
     * Calls the tray icon's own listeners on the event thread with a release of the given button
     * at (300, 300) and a click count of 1.
     */
    private static void release(TrayIcon trayIcon, int button) throws Exception {
        // MouseEvent needs a Component as its source when it is built, so a throwaway label stands
        // in until the tray icon is set as the source.
        MouseEvent event = new MouseEvent(new JLabel(), MouseEvent.MOUSE_RELEASED, 0, 0, 300, 300, 1, false, button);
        event.setSource(trayIcon);
        SwingUtilities.invokeAndWait(() -> {
            for (MouseListener listener : trayIcon.getMouseListeners()) {
                listener.mouseReleased(event);
            }
        });
    }

    @Test(timeout = 20000)
    public void trayIcon() throws Exception {
        Assume.assumeTrue("no system tray on this display", SystemTray.isSupported());
        PingView view = new PingView();
        Application app = new JazzTester.App(null, null) {
            public void handleEvent(Ping event) {
                view.seen.add("app " + event.getType());
            }
        };
        ImageIcon image = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        SystemTrayIcon icon = new SystemTrayIcon(image);
        TrayIcon trayIcon = icon.getComponent();
        try {
            // Unlicensed: the framework's own image, whatever the caller gives
            assertNotSame(image.getImage(), trayIcon.getImage());
            icon.setToolTipText("Tip");
            assertEquals("Tip", trayIcon.getToolTip());
            icon.setOnClickEvent(new Ping("click"));
            PopupMenu popup = new PopupMenu(view);
            MenuItem item = new MenuItem("Item");
            item.setEvent(new Ping("item"));
            popup.addMenuItem(item);
            icon.setPopupMenu(popup);
            // Setting the icon on the application adds it to the system tray.
            app.setSystemTrayIcon(icon);
            assertTrue(Arrays.asList(SystemTray.getSystemTray().getTrayIcons()).contains(trayIcon));

            // A left button release posts the icon's click event, which reaches the application's
            // handleEvent.
            release(trayIcon, MouseEvent.BUTTON1);
            JazzTester.waitFor(() -> view.seen.contains("app click"));

            // A right button release opens the popup menu; clicking its item posts the item's Ping
            // to the view.
            release(trayIcon, MouseEvent.BUTTON3);
            JPopupMenu menu = popup.getComponent();
            JazzTester.waitFor(() -> menu.isShowing());
            SwingUtilities.invokeAndWait(() -> item.getComponent().doClick());
            JazzTester.waitFor(() -> view.seen.contains("item"));
        } finally {
            JazzTester.exit(app);
        }
        // After exit the icon is no longer in the tray.
        assertFalse(Arrays.asList(SystemTray.getSystemTray().getTrayIcons()).contains(trayIcon));
    }
}

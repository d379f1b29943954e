/*
 * Wraps an AWT tray icon with a popup menu and a click event. The public constructor uses the
 * given icon only when it is non-null and the config reports a license, and otherwise the bundled
 * trayicon.png; a given icon must be an ImageIcon. A right-button release shows the Swing popup
 * inside an undecorated, always-on-top dialog placed near the click, and the popup listener hides
 * that dialog again. Any other release posts the configured event to the application, so
 * setApplication must be called before such a click when an event is set.
 */
package nl.ralraro.jazz;

import java.awt.Container;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import nl.ralraro.jazz.util.JazzConfig;
import nl.ralraro.jazz.util.JazzUtil;
import nl.ralraro.jazz.view.PopupMenu;

public class SystemTrayIcon {
    private Application application;
    private TrayIcon trayIcon;
    private JPopupMenu popupMenu;
    private JDialog dialog;
    private Event onClickEvent;
    
    public SystemTrayIcon(final Icon icon) {
        this();

        if ((null != icon) && JazzConfig.getInstance().hasLicense()) {
            trayIcon = new TrayIcon(((ImageIcon)icon).getImage());
            trayIcon.setImageAutoSize(true);
        }
        else {
            trayIcon = new TrayIcon(new ImageIcon(
                    SystemTrayIcon.class.getResource("trayicon.png")).getImage());
            trayIcon.setImageAutoSize(true);
        }
    }
    
    /**
     * Common setup for the public constructor; the dialog acts as the component the JPopupMenu is
     * shown on.
     */
    private SystemTrayIcon() {
        dialog = new JDialog();
        dialog.setUndecorated(true);
        dialog.setAlwaysOnTop(true);
    }
    
    void setApplication(final Application application) {
        this.application = application;
    }
    
    public TrayIcon getComponent() {
        return trayIcon;
    }
    
    public void setOnClickEvent(final Event event) {
        onClickEvent = event;
    }
    
    public void showMessage(final String caption, 
            final String message, final TrayIcon.MessageType type) {
        trayIcon.displayMessage(JazzUtil.translate(caption), 
                JazzUtil.translate(message), type);
    }
    
    public void setToolTipText(final String tip) {
        trayIcon.setToolTip(JazzUtil.translate(tip));
    }
    
    /**
     * Keeps the anchor dialog visible only while the menu is, hiding it on close or cancel.
     */
    private PopupMenuListener popupMenuListener =
        new PopupMenuListener() {
        
            public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
                dialog.setVisible(true);
            }
            
            public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
                dialog.setVisible(false);
            }
            
            public void popupMenuCanceled(final PopupMenuEvent e) {
                dialog.setVisible(false);
            }
        };
    
    public void setPopupMenu(final PopupMenu popupMenu) {
        this.popupMenu = popupMenu.getComponent();
        this.popupMenu.addPopupMenuListener(popupMenuListener);
        trayIcon.addMouseListener(new MouseAdapter() {

            public void mouseReleased(final MouseEvent evt) {
                if (evt.isPopupTrigger() || evt.getButton() == MouseEvent.BUTTON3) {
                    // The dialog moves left by the menu width and up by its height plus 24 pixels;
                    // a 120x80 menu released at (500,700) puts it at (380,596).
                    int width = SystemTrayIcon.this.popupMenu.getPreferredSize().width;
                    int height = SystemTrayIcon.this.popupMenu.getPreferredSize().height;
                    // Add 24 pixel for the systemTray itself
                    height += 24;
                    
                    dialog.setLocation(evt.getX() - width,
                            evt.getY() - height);
                    dialog.setVisible(true);
                    Container contentPane = dialog.getContentPane();
                    SystemTrayIcon.this.popupMenu.show(contentPane, 0, 0);
                }
                else if (null != onClickEvent) {
                    application.postEvent(onClickEvent);
                }
            }
        });
    }
}

/*
 * Sets up a contact-list demo on the Jazz Application lifecycle. init configures the resource
 * bundle, the splash screen and the Substance look and feel. execute creates the SimpleModel and
 * SimpleView, registers them and shows the view. The show hooks then add a tray icon and start a
 * LoadContactsTask. Contact and menu events arriving from the view or from tasks go to the two
 * handleEvent overloads, which change the shared model or open a controller.
 */
package nl.ralraro.jazz.demo;

import java.awt.Color;

import javax.swing.BorderFactory;

import nl.ralraro.jazz.Application;
import nl.ralraro.jazz.SplashScreen;
import nl.ralraro.jazz.SystemTrayIcon;
import nl.ralraro.jazz.demo.about.AboutController;
import nl.ralraro.jazz.demo.contact.ContactController;
import nl.ralraro.jazz.demo.event.ContactEvent;
import nl.ralraro.jazz.demo.event.MenuEvent;
import nl.ralraro.jazz.demo.img.ResourceLoader;
import nl.ralraro.jazz.demo.task.LoadContactsTask;
import nl.ralraro.jazz.util.JazzConfig;
import nl.ralraro.jazz.util.JazzUtil;

import org.jvnet.substance.SubstanceLegacyDefaultLookAndFeel;

public class SimpleApp extends Application {
    
    private SimpleView simpleView;

    private SimpleModel simpleModel;

    /**
     * Applies contact events to the model. A DELETE that arrives here has already been confirmed
     * in SimpleView, and it removes the model's current contact.
     */
    public void handleEvent(ContactEvent evt) {
        
        switch (evt.getType()) {
        	case LOAD_SUCCESS:
                simpleModel.setContacts(evt.getContacts());
        		break;
        	case ADD:
                // There is no break here, so ADD runs on into EDIT: it creates a blank contact,
                // makes it the model's current contact, then opens the ContactController on that
                // new contact.
                simpleModel.createContact();                
        	case EDIT:
                executeController(new ContactController());
        		break;
            case DELETE:
                simpleModel.deleteContact(simpleModel.getContact());
        		break;        		
        }
    }
    
    public void handleEvent(MenuEvent evt) {
        
        switch (evt.getType()) {
            case HELP:
                System.out.println("Opening help contents...");
                break;
            case ABOUT:
                executeController(new AboutController());
        } 
    }
    
    @Override
    protected void onAfterShowView() {
        
        super.onAfterShowView();

        // execute load-task
        executeTask(new LoadContactsTask());
    }
    
    @Override
    protected void onBeforeShowView() {
        
        super.onBeforeShowView();
        
        // The tooltip reads the view's title, so this relies on execute having assigned simpleView
        // before showView is called.
        SystemTrayIcon trayIcon = new SystemTrayIcon(JazzUtil.getResourceAsIcon("vcard.png"));
        trayIcon.setToolTipText(simpleView.getTitle());
        
        // set tray-icon
        setSystemTrayIcon(trayIcon);
    }

    public void execute() {
        
        simpleModel = new SimpleModel();
        simpleView = new SimpleView();
        
        // pass model and view to application
        setModel(simpleModel);
        setView(simpleView);

        // show view
        showView();
    }
    
    public void init() {
        
        // set resource-manager
        setResourceManager(new ResourceLoader("nl/ralraro/jazz/demo/i18n/language"));
        
        // set splash-screen
        SplashScreen splashScreen = new SplashScreen();
        splashScreen.setImage(JazzUtil.getResourceAsImage("jazz-logo.jpg"));
        splashScreen.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        // The Substance control-font property is set before setLookAndFeel, so it is already in
        // place when the look and feel is installed.
        setSplashScreen(splashScreen);
        
        // set swing decoration
        JazzConfig.getInstance().setDefaultLookAndFeelDecorated(true);

        // set substance control font
        System.setProperty("Substance.controlFont", "Arial-BOLD-13");

        // set substance look and feel
        setLookAndFeel(new SubstanceLegacyDefaultLookAndFeel());        
    }
    
    public static void main(String[] args) {
        
        // start jazz simple-app
        new SimpleApp().start();
    }
    
}

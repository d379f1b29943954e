/*
 * Action that carries an ABOUT MenuEvent and is labelled with the about menu item text key.
 */
package nl.ralraro.jazz.demo.action;

import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.demo.event.MenuEvent;

public class AboutAction extends Action {

    public AboutAction() {
        super(new MenuEvent(MenuEvent.MenuEventType.ABOUT));
        setText("menu.item.about");
    }
}

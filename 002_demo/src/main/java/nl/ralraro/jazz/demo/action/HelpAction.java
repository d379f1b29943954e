/*
 * Action that carries a HELP MenuEvent, with a small help icon and the help menu item text key.
 */
package nl.ralraro.jazz.demo.action;

import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.demo.event.MenuEvent;

public class HelpAction extends Action {

    public HelpAction() {
        super(new MenuEvent(MenuEvent.MenuEventType.HELP));
        setSmallIcon(getResourceAsIcon("help.icon"));
        setText("menu.item.help");
    }
}

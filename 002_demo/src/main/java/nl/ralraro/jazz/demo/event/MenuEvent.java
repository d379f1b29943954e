package nl.ralraro.jazz.demo.event;

import nl.ralraro.jazz.Event;

/**
 * This <code>Event</code> indicates an action on the menu has
 * been initiated.
 */
public class MenuEvent extends Event<MenuEvent.MenuEventType> {

    /**
     * The <code>MenuEventType</code> enumeration indicates the type of
     * <code>MenuEvent</code>.
     */
    public enum MenuEventType { HELP, ABOUT, CLOSE };

    /**
     * The type is handed to Event; listeners tell HELP, ABOUT and CLOSE apart by it.
     */
    public MenuEvent(MenuEventType type) {
        super(type);
    }

}

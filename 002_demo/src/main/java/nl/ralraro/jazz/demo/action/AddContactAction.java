/*
 * Action for adding a contact that carries an ADD ContactEvent, with large and small icons, a long
 * description and text all taken from resource names.
 */
package nl.ralraro.jazz.demo.action;

import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.demo.event.ContactEvent;

public class AddContactAction extends Action {

    public AddContactAction() {
        super(new ContactEvent(ContactEvent.ContactEventType.ADD));
        setLargeIcon(getResourceAsIcon("vcard.add.large"));
        setSmallIcon(getResourceAsIcon("contact.add.icon"));
        setLongDescription("contact.add.desc");
        setText("contact.add");
    }
}

/*
 * Action for deleting a contact that carries a DELETE ContactEvent, with large and small icons, a
 * long description and text all taken from resource names.
 */
package nl.ralraro.jazz.demo.action;

import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.demo.event.ContactEvent;

public class DeleteContactAction extends Action {

    public DeleteContactAction() {
        super(new ContactEvent(ContactEvent.ContactEventType.DELETE));
        setLargeIcon(getResourceAsIcon("vcard.delete.large"));
        setSmallIcon(getResourceAsIcon("contact.delete.icon"));
        setLongDescription("contact.delete.desc");
        setText("contact.delete");
    }
}

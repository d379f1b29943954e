/*
 * Action for editing a contact that carries an EDIT ContactEvent, with large and small icons, a
 * long description and text all taken from resource names.
 */
package nl.ralraro.jazz.demo.action;

import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.demo.event.ContactEvent;

public class EditContactAction extends Action {

    public EditContactAction() {
        super(new ContactEvent(ContactEvent.ContactEventType.EDIT));
        setLargeIcon(getResourceAsIcon("vcard.edit.large"));
        setSmallIcon(getResourceAsIcon("contact.edit.icon"));
        setLongDescription("contact.edit.desc");
        setText("contact.edit");
    }
}

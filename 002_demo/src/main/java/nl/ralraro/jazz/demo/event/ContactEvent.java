package nl.ralraro.jazz.demo.event;

import java.util.List;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.demo.domain.Contact;

/**
 * This <code>Event</code> indicates an action on the contacts has
 * been initiated, or that they have been loaded.
 */
public class ContactEvent extends Event<ContactEvent.ContactEventType> {

    /**
     * The <code>ContactEventType</code> enumeration indicates the type of
     * <code>ContactEvent</code>.
     */
    public enum ContactEventType { LOAD_SUCCESS, ADD, EDIT, DELETE, FILTER, SELECT, CHANGE, SUBMIT, CANCEL };

    /**
     * The loaded contacts; only LOAD_SUCCESS carries them.
     */
    private List<Contact> contacts;

    public ContactEvent(ContactEventType type) {
        super(type);
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

}

package nl.ralraro.jazz.demo;

import java.util.List;

import nl.ralraro.jazz.demo.domain.Contact;
import nl.ralraro.jazz.form.FormModel;

/**
 * Each setter fires a change under its own field name; SimpleView binds to these names
 * ("contacts", "contact", "notes").
 */
public class SimpleModel extends FormModel {

	private List<Contact> contacts;
	private Contact contact;
    private String notes;
    
    public List<Contact> getContacts() {
		return contacts;
	}

	/**
	 * Until this is called the list is null, so insertOrUpdateContact and deleteContact require it
	 * first.
	 */
	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
		notifyValueChanged("contacts", contacts);
	}
    
	public Contact getContact() {
		return contact;
	}
	
	public void setContact(Contact contact) {
		this.contact = contact;
		notifyValueChanged("contact", contact);
	}
	
    /**
     * Only makes the new contact current; it joins the list later through insertOrUpdateContact.
     */
    public Contact createContact() {
        
        Contact contact = new Contact();
        setContact(contact);
                
        return contact;
    }

    /**
     * A contact not yet in the list (searched by the object itself) is appended; otherwise it is
     * already there and only an update is announced.
     */
    public void insertOrUpdateContact(Contact contact) {
        
        if (!contacts.contains(contact)) {
            
            // create new contact
            contacts.add(contact);

            notifyValueInserted("contacts", contact);            
        }
        else {
            
            // notify value updated
            notifyValueUpdated("contacts", contact);
        }        
    }
	
	public void deleteContact(Contact contact) {
		contacts.remove(contact);
		notifyValueDeleted("contacts", contact);
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
		notifyValueChanged("notes", notes);
	}
}

/*
 * Filter over contacts that accepts those whose last name contains the set value,
 * case-sensitively; a null value or null contact is always accepted, and each setValue signals a
 * filter change.
 */
package nl.ralraro.jazz.demo.contact;

import nl.ralraro.jazz.demo.domain.Contact;
import nl.ralraro.jazz.form.field.selectable.Filter;

public class ContactFilter extends Filter<Contact> {

    private String value;

    public void setValue(String value) {
        this.value = value;
        notifyFilterChanged();
    }

    @Override
    public boolean accept(Contact contact) {
        if (contact == null || value == null) return true;
        return contact.getLastname().contains(value);
    }
}

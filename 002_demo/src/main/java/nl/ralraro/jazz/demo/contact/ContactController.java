/*
 * Shows a contact form and stores the model's contact when a SUBMIT ContactEvent reaches it,
 * passing other contact events further on. execute must run before handleEvent, since it is what
 * casts the model into simpleModel. The cast throws ClassCastException if the model is not a
 * SimpleModel.
 */
package nl.ralraro.jazz.demo.contact;

import nl.ralraro.jazz.Controller;
import nl.ralraro.jazz.demo.SimpleModel;
import nl.ralraro.jazz.demo.domain.Contact;
import nl.ralraro.jazz.demo.event.ContactEvent;

public class ContactController extends Controller {

    private SimpleModel simpleModel;
    private ContactView contactView;

    public void handleEvent(ContactEvent evt) {
        Contact contact = simpleModel.getContact();
        switch (evt.getType()) {
            case SUBMIT:
                simpleModel.insertOrUpdateContact(contact);
                break;
            default:
                propagateEvent(evt);
        }
    }

    public void execute() {
        simpleModel = (SimpleModel) getModel();

        contactView = new ContactView();
        setView(contactView);

        showView();
    }
}

/*
 * Background task that loads the contact list through DatabaseService and reports its progress as
 * events. It posts a START progress event first. On success it posts a STOP progress event and
 * then the loaded contacts, and on failure an error message.
 */
package nl.ralraro.jazz.demo.task;

import java.util.List;

import nl.ralraro.jazz.Task;
import nl.ralraro.jazz.demo.domain.Contact;
import nl.ralraro.jazz.demo.event.ContactEvent;
import nl.ralraro.jazz.demo.service.DatabaseService;
import nl.ralraro.jazz.event.MessageEvent;
import nl.ralraro.jazz.event.ProgressEvent;

public class LoadContactsTask extends Task<List<Contact>> {

    @Override
    public List<Contact> process() throws Exception {
        return DatabaseService.getInstance().getContacts();
    }

    protected void onStart() {
        ProgressEvent progressEvent = new ProgressEvent(ProgressEvent.ProgressEventType.START);
        progressEvent.setMessage("Loading contacts...");
        // XStatusBar.startProgress copies this flag and the message onto its bar.
        progressEvent.setIndeterminate(true);
        postEvent(progressEvent);
    }

    protected void onFinish() {
        // stop progress monitor
        postEvent(new ProgressEvent(ProgressEvent.ProgressEventType.STOP));

        ContactEvent contactEvent = new ContactEvent(ContactEvent.ContactEventType.LOAD_SUCCESS);
        contactEvent.setContacts(getResult());
        postEvent(contactEvent);
    }

    protected void onError() {
        MessageEvent error = new MessageEvent(MessageEvent.MessageEventType.ERROR);
        // The error text is the exception's own message, which may be null.
        error.setMessage(getError().getMessage());
        postEvent(error);
    }

}

/*
 * Action that carries a SUBMIT ContactEvent, labelled with the save button text key.
 */
package nl.ralraro.jazz.demo.action;

import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.demo.event.ContactEvent;

public class SubmitAction extends Action {

    public SubmitAction() {
        super(new ContactEvent(ContactEvent.ContactEventType.SUBMIT));
        setText("button.save");
    }
}

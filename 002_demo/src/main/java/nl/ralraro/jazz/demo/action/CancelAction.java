/*
 * Action that carries a CANCEL ContactEvent, labelled with the cancel button text key.
 */
package nl.ralraro.jazz.demo.action;

import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.demo.event.ContactEvent;

public class CancelAction extends Action {

    public CancelAction() {
        super(new ContactEvent(ContactEvent.ContactEventType.CANCEL));
        setText("button.cancel");
    }
}

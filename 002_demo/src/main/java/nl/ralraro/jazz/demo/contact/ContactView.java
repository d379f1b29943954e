/*
 * Contact editing form combining a contact field, an address field and submit and cancel buttons
 * under a header whose description reports validation results. A SUBMIT event validates first: on
 * errors the first failing field gets focus, otherwise the form submits, closes and passes the
 * event up to the controller that stores the contact. Both closing paths go through the overridden
 * close, which asks for confirmation when there are unsaved changes. init must build the actions
 * before the fields, because the buttons are constructed from those actions.
 */
package nl.ralraro.jazz.demo.contact;

import java.awt.FlowLayout;
import java.util.List;

import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.demo.action.CancelAction;
import nl.ralraro.jazz.demo.action.SubmitAction;
import nl.ralraro.jazz.demo.event.ContactEvent;
import nl.ralraro.jazz.demo.field.AddressField;
import nl.ralraro.jazz.demo.field.ContactField;
import nl.ralraro.jazz.dialog.MessageType;
import nl.ralraro.jazz.dialog.OptionDialog;
import nl.ralraro.jazz.dialog.OptionType;
import nl.ralraro.jazz.dialog.ReturnOptionType;
import nl.ralraro.jazz.form.FormHeader;
import nl.ralraro.jazz.form.FormView;
import nl.ralraro.jazz.form.control.GroupControl;
import nl.ralraro.jazz.form.field.button.PushButton;
import nl.ralraro.jazz.form.validation.ValidationError;
import nl.ralraro.jazz.form.validation.ValidationEvent;
import nl.ralraro.jazz.help.HelpID;

@HelpID("start")
public class ContactView extends FormView {

    private FormHeader formHeader;
    private PushButton submitButton;
    private PushButton cancelButton;
    private Action submitAction;
    private Action cancelAction;

    public void handleEvent(ContactEvent evt) {
        switch (evt.getType()) {
            case SUBMIT:
                // Only the first error's field is focused, so the user is taken to one problem at
                // a time.
                List<ValidationError> errors = validate();
                if (!errors.isEmpty()) {
                    errors.get(0).getField().focus();
                } else {
                    submit();
                    close();
                    // pass the submit on so the controller can store the contact
                    propagateEvent(evt);
                }
                break;
            case CANCEL:
                close();
                break;
            default:
                propagateEvent(evt);
        }
    }

    /**
     * VALID only clears the description text, while ERROR sets both the error message and the
     * error icon; other validation event types are ignored.
     */
    public void handleEvent(ValidationEvent evt) {
        switch (evt.getType()) {
            case VALID:
                formHeader.setDescription("");
                break;
            case ERROR:
                formHeader.setDescription(evt.getError().getMessage());
                formHeader.setDescriptionIcon(getResourceAsIcon("error.icon"));
                break;
        }
    }

    @Override
    public void close() {
        // An unchanged form closes at once. Otherwise a yes/no discard question is shown;
        // answering no refocuses the form and keeps it open, while any other return value, yes
        // included, falls through to the real close.
        if (isChanged()) {
            OptionDialog dialog = new OptionDialog(this);
            dialog.setMessageType(MessageType.QUESTION);
            dialog.setTitle("dialog.discard.title");
            dialog.setMessage("dialog.discard.message");
            dialog.setOptionType(OptionType.YES_NO);
            dialog.setOptions("button.yes", "button.no", "");
            dialog.show();

            if (dialog.getReturnOptionType() == ReturnOptionType.NO) {
                focus();
                return;
            }
        }

        super.close();
    }

    protected void init() {
        createActions();
        createFields();
        createLayout();
    }

    private void createActions() {
        submitAction = new SubmitAction();
        cancelAction = new CancelAction();
        // The same submit action instance is used for the on-change action and for the submit
        // button built later.
        setOnChangeAction(submitAction);
    }

    private void createFields() {
        // The buttons take their text and events from the actions, which is why createActions must
        // run before this method.
        submitButton = new PushButton(submitAction);
        cancelButton = new PushButton(cancelAction);
    }

    private void createLayout() {
        setHeader(createHeader());
        addField(createForm());
    }

    private FormHeader createHeader() {
        formHeader = new FormHeader();
        formHeader.setTitle("header.form");
        formHeader.setRightImage(getResourceAsImage("vcard.jpg"));
        return formHeader;
    }

    private GroupControl createForm() {
        GroupControl form = new GroupControl();
        form.addField(new ContactField("contact"), NORTH);
        form.addField(new AddressField("contact.address"), CENTER);
        form.addField(createButtons(), SOUTH);
        return form;
    }

    private GroupControl createButtons() {
        GroupControl buttons = new GroupControl();
        // Right alignment keeps the submit and cancel buttons, in that order, at the right edge of
        // the form.
        buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttons.addField(submitButton);
        buttons.addField(cancelButton);
        return buttons;
    }
}

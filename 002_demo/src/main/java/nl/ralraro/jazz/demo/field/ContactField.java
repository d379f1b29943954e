/*
 * Groups a contact's personal details under one titled, bound form control: names, birthday, phone
 * and email. The constructor sets the title and binding, then creates the fields, and only then
 * lays them out, because the layout adds the field objects. Both names are required, while the
 * birthday, phone and email inputs are not.
 */
package nl.ralraro.jazz.demo.field;

import java.text.SimpleDateFormat;

import nl.ralraro.jazz.demo.domain.Contact;
import nl.ralraro.jazz.demo.validation.EmailValidator;
import nl.ralraro.jazz.form.FormLayout;
import nl.ralraro.jazz.form.FormLayout.Align;
import nl.ralraro.jazz.form.FormLayout.Resize;
import nl.ralraro.jazz.form.control.CalendarControl;
import nl.ralraro.jazz.form.control.GroupControl;
import nl.ralraro.jazz.form.field.TextField;

public class ContactField extends GroupControl<Contact> {

    private TextField firstnameField;

    private TextField lastnameField;

    private CalendarControl birthdayField;

    private TextField phoneField;

    private TextField emailField;

    /**
     * Create new <code>ContactField</code> instance.
     * @param bindID the property to bind to
     */
    public ContactField(String bindID) {
        setTitle("header.contact");
        setBindID(bindID);

        createFields();
        createLayout();
    }

    private void createFields() {
        firstnameField = new TextField("firstname", 20);
        firstnameField.setRequired(true);
        lastnameField = new TextField("lastname", 20);
        lastnameField.setRequired(true);

        birthdayField = new CalendarControl("birthday", 20);
        // The date pattern comes from a translated resource key, so the birthday format follows
        // the bundle of the active locale.
        birthdayField.setFormat(new SimpleDateFormat(translate("date.format")));
        birthdayField.showYearSpinner(true);

        phoneField = new TextField("phone", 20);
        phoneField.setMask("(###) ###-####", true);
        // The phone value is shown through its mask but cannot be edited here.
        phoneField.setEditable(false);

        emailField = new TextField("email", 30);
        // Email content is checked by EmailValidator, which lets an empty value pass.
        emailField.setValidator(new EmailValidator());
    }

    private void createLayout() {
        // First and last name share the top row because no addRow separates them, and birthday and
        // email are set to resize horizontally.
        setLayout(new FormLayout()).
            addLabel("label.firstname").addField(firstnameField).
            addLabel("label.lastname").addField(lastnameField).
            addRow().addLabel("label.birthday").addField(birthdayField, Resize.HORIZONTAL).
            addRow().addLabel("label.phone").addField(phoneField).
            addRow().addLabel("label.email").addField(emailField, Align.LEFT, Resize.HORIZONTAL, 3, 1);
    }
}

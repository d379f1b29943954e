/*
 * Groups four text inputs for an address under one titled, bound form control, with one labelled
 * row for each input. The constructor sets the title and binding, then creates the fields, then
 * builds the layout, which needs those fields to exist.
 */
package nl.ralraro.jazz.demo.field;

import nl.ralraro.jazz.demo.domain.Address;
import nl.ralraro.jazz.form.FormLayout;
import nl.ralraro.jazz.form.control.GroupControl;
import nl.ralraro.jazz.form.field.TextField;

public class AddressField extends GroupControl<Address> {

    private TextField streetField;

    private TextField cityField;

    private TextField regionField;

    private TextField postalField;

    /**
     * Create new <code>AddressField</code> instance.
     * @param bindID the property to bind to
     */
    public AddressField(String bindID) {
        setTitle("header.address");
        setBindID(bindID);

        createFields();
        createLayout();
    }

    private void createFields() {
        streetField = new TextField("street", 35);
        streetField.setRequired(true);

        cityField = new TextField("city", 20);
        cityField.setRequired(true);

        regionField = new TextField("region", 20);
        // Region is the only optional input, and it is capped at five characters.
        regionField.setMaxLength(5);

        postalField = new TextField("postalcode", 10);
        postalField.setRequired(true);
    }
    
    private void createLayout() {
        // Each addRow starts a new line, so street, city, region and postal code appear from top
        // to bottom.
        setLayout(new FormLayout()).
            addLabel("label.street").addField(streetField).
            addRow().addLabel("label.city").addField(cityField).
            addRow().addLabel("label.region").addField(regionField).
            addRow().addLabel("label.postal").addField(postalField);
    }

}

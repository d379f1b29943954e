/*
 * Builds an about form with a logo image and a centred version label above a single close button,
 * and closes itself when that button's menu event comes back. The version text is read from the
 * JazzConfig singleton each time the fields are created. init creates the fields before the
 * layout, because the layout groups place fields that must already exist. Only a CLOSE MenuEvent
 * is consumed here; every other menu event type is passed on.
 */
package nl.ralraro.jazz.demo.about;

import java.awt.Color;
import java.awt.FlowLayout;

import nl.ralraro.jazz.demo.event.MenuEvent;
import nl.ralraro.jazz.form.FormView;
import nl.ralraro.jazz.form.control.GroupControl;
import nl.ralraro.jazz.form.field.ImageField;
import nl.ralraro.jazz.form.field.LabelField;
import nl.ralraro.jazz.form.field.button.PushButton;
import nl.ralraro.jazz.util.JazzConfig;

public class AboutView extends FormView {

    private ImageField logoField;
    private LabelField versionLabel;
    private PushButton closeButton;

    /**
     * Receives the CLOSE MenuEvent that createFields attached to the close button, so pressing the
     * button ends up closing this form.
     */
    public void handleEvent(MenuEvent evt) {
        switch (evt.getType()) {
            case CLOSE:
                close();
                break;
            default:
                propagateEvent(evt);
        }
    }

    protected void init() {
        createFields();
        createLayout();
    }

    private void createFields() {
        logoField = new ImageField();
        logoField.setValue(getResourceAsImage("jazz-logo.jpg"));

        versionLabel = new LabelField(
            "Version: " + JazzConfig.getInstance().getVersion(),
            LabelField.Align.CENTER
        );
        versionLabel.setBackground(Color.LIGHT_GRAY);
        // Without opaque the light gray background would not be painted behind the version text.
        versionLabel.setOpaque(true);

        closeButton = new PushButton("button.close");
        closeButton.setOnClickEvent(
            new MenuEvent(MenuEvent.MenuEventType.CLOSE)
        );
    }

    private void createLayout() {
        addField(createFieldGroup(), CENTER);
        addField(createButtonGroup(), SOUTH);
    }

    private GroupControl createFieldGroup() {
        GroupControl fieldGroup = new GroupControl();
        // The logo takes the centre of the group, so it gets whatever space the version label in
        // the south does not use.
        fieldGroup.addField(logoField, CENTER);
        fieldGroup.addField(versionLabel, SOUTH);
        return fieldGroup;
    }

    private GroupControl createButtonGroup() {
        GroupControl buttonGroup = new GroupControl();
        // FlowLayout lays the button out at its preferred size in a centred row.
        buttonGroup.setLayout(new FlowLayout());
        buttonGroup.addField(closeButton);
        return buttonGroup;
    }
}

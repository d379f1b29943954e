/*
 * Drives one ComboField, bound to the id "persons" for its values and "person" for its select id,
 * through a single form lifecycle. Each step runs on the event thread through onEdt, and
 * FieldTester.idle lets the field's queued work settle before the assertions read the model, the
 * field and the event types that TestView records. The test picks an index, calls the editor's
 * focus listeners, submits, types and then empties the editor. These steps check the write-back,
 * the focus events, the changed flag and validation in that order.
 */
package nl.ralraro.jazz.form.field;

import static nl.ralraro.jazz.JazzTester.onEdt;
import static nl.ralraro.jazz.form.field.FieldTester.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import nl.ralraro.jazz.form.event.FormFieldEvent.FormFieldEventType;
import nl.ralraro.jazz.form.field.FieldTester.Person;
import nl.ralraro.jazz.form.field.FieldTester.PersonModel;
import nl.ralraro.jazz.form.field.FieldTester.TestView;

import org.junit.Test;

/**
 * A ComboField in a FormView: a picked value goes to the model's select id and shows in the
 * editor; the editor's focus, change and validation events reach the form.
 */
public class ComboFieldTest {

    @Test(timeout = 30000)
    public void selectsAndJoinsItsEditor() throws Exception {

        PersonModel model = FieldTester.createModel();
        List<Person> persons = model.getPersons();
        // The persons list supplies the box's items, and a pick is written to the model's person.
        ComboField<Person> combo = new ComboField<Person>("persons", "person");
        combo.setDisplayID("lastname");
        // Required is what makes the empty editor at the end fail validation.
        combo.setRequired(true);
        TestView view = FieldTester.show(combo, model);
        JComboBox box = combo.getField();
        JTextComponent editor = (JTextComponent) box.getEditor().getEditorComponent();

        // Index 1 in createModel's order is Bob Adams, so the display id "lastname" makes the text
        // "Adams".
        onEdt(() -> { box.setSelectedIndex(1); return null; });
        idle();
        assertSame(persons.get(1), model.getPerson());
        assertEquals("Adams", onEdt(() -> combo.getText()));

        // as the editor gains the focus
        view.events.clear();
        // The editor's own listeners are called directly rather than by requesting focus, so the
        // events do not depend on the frame holding window focus.
        onEdt(() -> {
            for (FocusListener listener : editor.getFocusListeners()) {
                listener.focusGained(new FocusEvent(editor, FocusEvent.FOCUS_GAINED));
            }
            return null;
        });
        idle();
        assertTrue(view.events.contains(FormFieldEventType.FOCUS_GAINED));

        // leaving the editor keeps the pick
        onEdt(() -> {
            for (FocusListener listener : editor.getFocusListeners()) {
                listener.focusLost(new FocusEvent(editor, FocusEvent.FOCUS_LOST));
            }
            return null;
        });
        idle();
        assertTrue(view.events.contains(FormFieldEventType.FOCUS_LOST));
        // Losing focus with the text "Adams" still in the editor must not replace the picked
        // person.
        assertSame(persons.get(1), onEdt(() -> combo.getValue()));
        assertSame(persons.get(1), model.getPerson());

        // a pick changes the form; after a submit, typing in the editor does
        assertTrue(onEdt(() -> view.isChanged()));
        // A submit clears the changed flag that the pick at index 1 had set.
        onEdt(() -> { view.submit(); return null; });
        assertFalse(onEdt(() -> view.isChanged()));
        onEdt(() -> {
            // A single key press in the editor is enough to mark the form changed again.
            editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_X, 'x'));
            return null;
        });
        idle();
        assertTrue(onEdt(() -> view.isChanged()));

        onEdt(() -> { editor.setText(""); return null; });
        // The editor was emptied on a required field, so validate returns at least one error.
        assertFalse(onEdt(() -> view.validate().isEmpty()));
        idle();
        assertTrue(view.events.contains(FormFieldEventType.VALIDATION_ERROR));
        view.closeFrame();
    }
}

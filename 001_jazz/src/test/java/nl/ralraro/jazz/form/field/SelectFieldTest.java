package nl.ralraro.jazz.form.field;

import static java.util.Arrays.asList;
import static nl.ralraro.jazz.JazzTester.onEdt;
import static nl.ralraro.jazz.form.field.FieldTester.elements;
import static nl.ralraro.jazz.form.field.FieldTester.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;

import javax.swing.JComboBox;

import nl.ralraro.jazz.form.field.FieldTester.Person;
import nl.ralraro.jazz.form.field.FieldTester.PersonModel;
import nl.ralraro.jazz.form.field.FieldTester.TestView;

import org.junit.Test;

/**
 * A SelectField in a FormView shows the display id of each value and selects the model's value;
 * a value picked in the box goes to the model's select id.
 */
public class SelectFieldTest {

    @Test(timeout = 30000)
    public void showsSelectsAndWritesBack() throws Exception {

        PersonModel model = FieldTester.createModel();
        List<Person> persons = model.getPersons();
        SelectField<Person> select = new SelectField<Person>("persons", "person");
        select.setDisplayID("lastname");
        TestView view = FieldTester.show(select, model);
        JComboBox box = select.getField();

        assertEquals(asList("Smith", "Adams", "Jones", "Brown"), elements(box.getModel()));

        model.setPerson(persons.get(3));
        idle();
        assertEquals("Brown", onEdt(() -> box.getSelectedItem()));

        // as the box's popup picks
        onEdt(() -> { box.setSelectedIndex(2); return null; });
        idle();
        assertSame(persons.get(2), onEdt(() -> select.getValue()));
        assertSame(persons.get(2), model.getPerson());
        assertEquals("Jones", onEdt(() -> box.getSelectedItem()));
        view.closeFrame();
    }
}

package nl.ralraro.jazz.form.field;

import static nl.ralraro.jazz.JazzTester.onEdt;
import static nl.ralraro.jazz.form.field.FieldTester.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;

import javax.swing.JSpinner;

import nl.ralraro.jazz.form.field.FieldTester.Person;
import nl.ralraro.jazz.form.field.FieldTester.PersonModel;
import nl.ralraro.jazz.form.field.FieldTester.TestView;

import org.junit.Test;

/**
 * A SpinnerField in a FormView shows the display id of the model's value; a step of the spinner
 * goes to the model's select id.
 */
public class SpinnerFieldTest {

    @Test(timeout = 30000)
    public void showsStepsAndWritesBack() throws Exception {

        PersonModel model = FieldTester.createModel();
        List<Person> persons = model.getPersons();
        SpinnerField<Person> spinner = new SpinnerField<Person>("persons", "person");
        spinner.setDisplayID("address.city");
        TestView view = FieldTester.show(spinner, model);
        JSpinner field = spinner.getField();

        model.setPerson(persons.get(1));
        idle();
        assertEquals("Utrecht", onEdt(() -> field.getValue()));

        // as the up arrow steps
        onEdt(() -> { field.setValue(field.getNextValue()); return null; });
        idle();
        assertEquals("Amsterdam", onEdt(() -> field.getValue()));
        assertSame(persons.get(2), onEdt(() -> spinner.getValue()));
        assertSame(persons.get(2), model.getPerson());
        view.closeFrame();
    }
}

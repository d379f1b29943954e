package nl.ralraro.jazz.form.field;

import static java.util.Arrays.asList;
import static nl.ralraro.jazz.JazzTester.onEdt;
import static nl.ralraro.jazz.form.field.FieldTester.click;
import static nl.ralraro.jazz.form.field.FieldTester.elements;
import static nl.ralraro.jazz.form.field.FieldTester.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SortOrder;

import nl.ralraro.jazz.form.field.FieldTester.Person;
import nl.ralraro.jazz.form.field.FieldTester.PersonModel;
import nl.ralraro.jazz.form.field.FieldTester.TestView;
import nl.ralraro.jazz.form.selection.Selection;

import org.junit.Test;

/**
 * A CheckListField in a FormView: the checks are its selection, taken from the model's select id;
 * a click on a check box toggles it, highlights the row and reaches the model; a sort keeps the
 * checks on their values.
 */
public class CheckListFieldTest {

    @Test(timeout = 30000)
    public void checksAreTheSelection() throws Exception {

        PersonModel model = FieldTester.createModel();
        List<Person> persons = model.getPersons();
        model.setChecked(asList(persons.get(1)));
        CheckListField<Person> list = new CheckListField<Person>("persons", "checked");
        TestView view = FieldTester.show(list, model);
        JList checks = (JList) ((JScrollPane) list.getComponent()).getRowHeader().getView();

        assertEquals(Selection.SelectionMode.DISCONTIGUOUS, list.getSelectionMode());
        assertEquals(asList(persons.get(1)), onEdt(() -> list.getSelectionValues()));

        click(checks, checks.getCellBounds(2, 2), 1);
        assertEquals(asList(persons.get(1), persons.get(2)), onEdt(() -> list.getSelectionValues()));
        assertSame(persons.get(2), onEdt(() -> list.getValue()));
        assertEquals(asList(persons.get(1), persons.get(2)), model.getChecked());

        // sorted by last name: Adams, Brown, Jones, Smith
        onEdt(() -> { list.sort("lastname", SortOrder.ASCENDING); return null; });
        idle();
        assertEquals(asList(true, false, true, false), elements(checks.getModel()));

        onEdt(() -> { list.selectAll(); return null; });
        assertEquals(4, (int) onEdt(() -> list.getSelectionCount()));
        onEdt(() -> { list.deselect(new int[] {1, 3}); return null; });
        assertEquals(asList(persons.get(1), persons.get(2)), onEdt(() -> list.getSelectionValues()));
        // selecting a checked row keeps it checked
        onEdt(() -> { list.select(0); return null; });
        assertEquals(asList(persons.get(1), persons.get(2)), onEdt(() -> list.getSelectionValues()));
        onEdt(() -> { list.deselectAll(); return null; });
        idle();
        assertEquals(0, (int) onEdt(() -> list.getSelectionCount()));
        view.closeFrame();
    }
}

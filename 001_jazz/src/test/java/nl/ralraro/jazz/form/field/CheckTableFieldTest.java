package nl.ralraro.jazz.form.field;

import static java.util.Arrays.asList;
import static nl.ralraro.jazz.JazzTester.onEdt;
import static nl.ralraro.jazz.form.field.FieldTester.click;
import static nl.ralraro.jazz.form.field.FieldTester.column;
import static nl.ralraro.jazz.form.field.FieldTester.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SortOrder;

import nl.ralraro.jazz.form.field.FieldTester.Person;
import nl.ralraro.jazz.form.field.FieldTester.PersonModel;
import nl.ralraro.jazz.form.field.FieldTester.TestView;
import nl.ralraro.jazz.form.selection.Selection;

import org.junit.Test;

/**
 * A CheckTableField in a FormView: the checks are its selection; a click on a check box toggles it
 * and highlights the row, the box in the header checks all. Checks reach the model's select id,
 * come from it on reset and stay on their values when sorted.
 */
public class CheckTableFieldTest {

    @Test(timeout = 30000)
    public void checksAreTheSelection() throws Exception {

        PersonModel model = FieldTester.createModel();
        List<Person> persons = model.getPersons();
        CheckTableField<Person> table = new CheckTableField<Person>("persons", "checked");
        table.addColumn("Last", "lastname");
        TestView view = FieldTester.show(table, model);
        JScrollPane pane = (JScrollPane) table.getComponent();
        JTable checks = (JTable) pane.getRowHeader().getView();
        JComponent checkAll = (JComponent) pane.getCorner(JScrollPane.UPPER_LEADING_CORNER);

        assertEquals(asList("Smith", "Adams", "Jones", "Brown"), column(table.getField(), 0));
        assertEquals(Selection.SelectionMode.DISCONTIGUOUS, table.getSelectionMode());

        onEdt(() -> { table.select(new int[] {0, 2}); return null; });
        assertEquals(asList(persons.get(0), persons.get(2)), onEdt(() -> table.getSelectionValues()));
        // selecting a checked row keeps it checked
        onEdt(() -> { table.select(0); return null; });
        assertEquals(asList(persons.get(0), persons.get(2)), onEdt(() -> table.getSelectionValues()));

        click(checks, checks.getCellRect(1, 0, true), 1);
        assertEquals(asList(persons.get(0), persons.get(1), persons.get(2)), onEdt(() -> table.getSelectionValues()));
        assertSame(persons.get(1), onEdt(() -> table.getValue()));
        assertEquals(asList(persons.get(0), persons.get(1), persons.get(2)), model.getChecked());

        // sorted by last name: Adams, Brown, Jones, Smith
        onEdt(() -> { table.sort("lastname", SortOrder.ASCENDING); return null; });
        idle();
        assertEquals(asList(true, false, true, true), column(checks, 0));
        model.setChecked(asList(persons.get(3)));
        onEdt(() -> { view.reset(); return null; });
        idle();
        assertEquals(asList(false, true, false, false), column(checks, 0));

        click(checkAll, new Rectangle(checkAll.getSize()), 1);
        assertEquals(4, (int) onEdt(() -> table.getSelectionCount()));
        assertEquals(4, model.getChecked().size());
        click(checkAll, new Rectangle(checkAll.getSize()), 1);
        assertEquals(0, (int) onEdt(() -> table.getSelectionCount()));
        view.closeFrame();
    }
}

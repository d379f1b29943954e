package nl.ralraro.jazz.form.field;

import static java.util.Arrays.asList;
import static nl.ralraro.jazz.JazzTester.onEdt;
import static nl.ralraro.jazz.form.field.FieldTester.click;
import static nl.ralraro.jazz.form.field.FieldTester.column;
import static nl.ralraro.jazz.form.field.FieldTester.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.SortOrder;

import nl.ralraro.jazz.form.event.FormFieldEvent.FormFieldEventType;
import nl.ralraro.jazz.form.field.FieldTester.Person;
import nl.ralraro.jazz.form.field.FieldTester.PersonModel;
import nl.ralraro.jazz.form.field.FieldTester.TestEvent;
import nl.ralraro.jazz.form.field.FieldTester.TestView;

import org.junit.Test;

/**
 * A TableField in a FormView, set up as the demo's contacts table: columns by property path,
 * AUTOFIT, sorted by last name, with select, change and edit events.
 */
public class TableFieldTest {

    @Test(timeout = 30000)
    public void showsSortsSelectsEditsAndFollowsTheModel() throws Exception {

        PersonModel model = FieldTester.createModel();
        TableField<Person> table = new TableField<Person>("persons", "person");
        table.setAutoResizeMode(TableField.AutoResizeMode.AUTOFIT);
        table.setAutofitColumn("address.city");
        table.setOnSelectEvent(new TestEvent("select"));
        table.setOnChangeEvent(new TestEvent("change"));
        table.setOnEditEvent(new TestEvent("edit"));
        table.addColumn("First", "firstname");
        table.addColumn("Last", "lastname");
        table.addColumn("City", "address.city");
        table.sort("lastname", SortOrder.ASCENDING);
        TestView view = FieldTester.show(table, model);
        JTable jTable = table.getField();

        // shown sorted by last name, the nested path too; AUTOFIT leaves the rest to the city
        assertEquals(asList("Adams", "Brown", "Jones", "Smith"), column(jTable, 1));
        assertEquals(asList("Utrecht", "Rotterdam", "Amsterdam", "Delft"), column(jTable, 2));
        assertEquals(1, table.getSortColumnIndex());
        assertTrue(onEdt(() -> jTable.getColumnModel().getColumn(2).getWidth() > jTable.getColumnModel().getColumn(0).getWidth() * 3));
        assertTrue(view.events.contains("change"));

        // a selection goes to the model's select id and out as the select event
        onEdt(() -> { table.setSelectedIndex(1); return null; });
        idle();
        assertSame(model.getPersons().get(3), model.getPerson());
        assertTrue(view.events.contains(FormFieldEventType.SELECTION_CHANGED));
        assertTrue(view.events.contains("select"));

        // header clicks sort by first name, ascending then descending; the selection stays
        click(jTable.getTableHeader(), jTable.getTableHeader().getHeaderRect(0), 1);
        assertEquals(asList("Ann", "Bob", "Cid", "Dan"), column(jTable, 0));
        click(jTable.getTableHeader(), jTable.getTableHeader().getHeaderRect(0), 1);
        assertEquals(asList("Dan", "Cid", "Bob", "Ann"), column(jTable, 0));
        assertEquals(SortOrder.DESCENDING, table.getSortOrder());
        assertEquals("Dan", onEdt(() -> table.getValue().getFirstname()));

        // double-click and Enter edit
        click(jTable, jTable.getCellRect(2, 0, true), 2);
        assertEquals("Bob", onEdt(() -> table.getValue().getFirstname()));
        assertTrue(view.events.remove("edit"));
        onEdt(() -> {
            jTable.dispatchEvent(new KeyEvent(jTable, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER,
                    KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        idle();
        assertTrue(view.events.contains("edit"));

        // the model's insert, update and delete
        Person eve = new Person("Eve", "Clark", "Leiden");
        model.insert(eve);
        idle();
        assertEquals(asList("Eve", "Dan", "Cid", "Bob", "Ann"), column(jTable, 0));
        eve.setLastname("Zeta");
        model.update(eve);
        idle();
        assertEquals("Zeta", column(jTable, 1).get(0));
        model.delete(eve);
        idle();
        assertEquals(asList("Dan", "Cid", "Bob", "Ann"), column(jTable, 0));
        view.closeFrame();
    }
}

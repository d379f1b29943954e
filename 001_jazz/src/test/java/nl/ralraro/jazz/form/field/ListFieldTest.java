/*
 * Checks a ListField bound to "persons" and "person" in two tests. The first test shows, clicks,
 * sorts, inserts and deletes, and after each action it waits with idle before reading the JList's
 * model. The second test sends model events in pairs and blocks the event thread for 300 ms
 * between them, so the field's rebuild for the first event ends before the second event arrives.
 * Both tests then expect the shown list to match the model.
 */
package nl.ralraro.jazz.form.field;

import static java.util.Arrays.asList;
import static nl.ralraro.jazz.JazzTester.onEdt;
import static nl.ralraro.jazz.form.field.FieldTester.click;
import static nl.ralraro.jazz.form.field.FieldTester.elements;
import static nl.ralraro.jazz.form.field.FieldTester.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

import nl.ralraro.jazz.form.field.FieldTester.Person;
import nl.ralraro.jazz.form.field.FieldTester.PersonModel;
import nl.ralraro.jazz.form.field.FieldTester.TestEvent;
import nl.ralraro.jazz.form.field.FieldTester.TestView;

import org.junit.Test;

/**
 * A ListField in a FormView: shows the model's list, reports a clicked value to the model's select
 * id, sorts and follows the model's inserts and deletes.
 */
public class ListFieldTest {

    @Test(timeout = 30000)
    public void showsSelectsSortsAndFollowsTheModel() throws Exception {

        PersonModel model = FieldTester.createModel();
        // A copy keeps the original four-person order for the indices, while insert and delete
        // change the model's own list.
        List<Person> persons = new ArrayList<Person>(model.getPersons());
        ListField<Person> list = new ListField<Person>("persons", "person");
        list.setOnSelectEvent(new TestEvent("select"));
        TestView view = FieldTester.show(list, model);
        JList jList = list.getField();

        assertEquals(new ArrayList<Object>(persons), elements(jList.getModel()));

        // Row 2 is Cid Jones, and the click presses, releases and clicks at the centre of that
        // cell before waiting with idle.
        click(jList, jList.getCellBounds(2, 2), 1);
        assertSame(persons.get(2), model.getPerson());
        assertTrue(view.events.contains("select"));

        onEdt(() -> { list.sort("lastname", SortOrder.ASCENDING); return null; });
        idle();
        // Sorted by last name the order is Adams, Brown, Jones, Smith, which is indices 1, 3, 2, 0
        // of the copy, and Jones stays selected.
        assertEquals(asList(persons.get(1), persons.get(3), persons.get(2), persons.get(0)), elements(jList.getModel()));
        assertSame(persons.get(2), onEdt(() -> list.getValue()));

        Person eve = new Person("Eve", "Clark", "Leiden");
        // Clark falls between Brown and Jones in the sorted list, so Eve must show at index 2.
        model.insert(eve);
        idle();
        assertSame(eve, elements(jList.getModel()).get(2));
        model.delete(persons.get(0));
        idle();
        // Deleting Smith removes the last row and leaves Adams, Brown, Clark, Jones.
        assertEquals(asList(persons.get(1), persons.get(3), eve, persons.get(2)), elements(jList.getModel()));
        view.closeFrame();
    }

    @Test(timeout = 30000)
    public void followsAnInsertOrDeleteThatTheModelSendsDuringARebuild() throws Exception {

        PersonModel model = FieldTester.createModel();
        // This is the model's live list, so after the inserts and deletes it is the expected
        // content.
        List<Person> persons = model.getPersons();
        ListField<Person> list = new ListField<Person>("persons", "person");
        TestView view = FieldTester.show(list, model);

        // the model's events come one after the other; a busy event thread between them lets the
        // rebuild thread of the first end before the second
        Runnable busy = () -> { try { Thread.sleep(300); } catch (InterruptedException e) { } };
        model.insert(new Person("Eve", "Clark", "Leiden"));
        SwingUtilities.invokeLater(busy);
        model.delete(persons.get(0));
        idle();
        assertEquals(new ArrayList<Object>(persons), elements(list.getField().getModel()));
        model.delete(persons.get(0));
        SwingUtilities.invokeLater(busy);
        model.delete(persons.get(0));
        idle();
        assertEquals(new ArrayList<Object>(persons), elements(list.getField().getModel()));
        view.closeFrame();
    }
}

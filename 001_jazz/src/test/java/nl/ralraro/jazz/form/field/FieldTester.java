package nl.ralraro.jazz.form.field;

import static nl.ralraro.jazz.JazzTester.onEdt;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import nl.ralraro.jazz.Controller;
import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.form.FormField;
import nl.ralraro.jazz.form.FormModel;
import nl.ralraro.jazz.form.FormView;
import nl.ralraro.jazz.form.event.FormFieldEvent;

/**
 * Joins a field to a shown FormView bound to a model of persons, as an application does, and
 * waits for the field's background work and events.
 */
final class FieldTester {

    /** A person's address; the city is read through the path <code>address.city</code>. */
    public static class Address {
        private String city;

        public Address(String city) {
            this.city = city;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    public static class Person {
        private String firstname;
        private String lastname;
        private Address address;

        public Person(String firstname, String lastname, String city) {
            this.firstname = firstname;
            this.lastname = lastname;
            this.address = new Address(city);
        }

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public Address getAddress() {
            return address;
        }

        @Override
        public String toString() {
            return firstname + " " + lastname;
        }
    }

    /** Binds "persons" (the values), "person" (one selected) and "checked" (several selected). */
    public static class PersonModel extends FormModel {
        private List<Person> persons = new ArrayList<Person>();
        private Person person;
        private List<Person> checked;

        public List<Person> getPersons() {
            return persons;
        }

        public void setPersons(List<Person> persons) {
            this.persons = persons;
            notifyValueChanged("persons", persons);
        }

        public Person getPerson() {
            return person;
        }

        public void setPerson(Person person) {
            this.person = person;
            notifyValueChanged("person", person);
        }

        public List<Person> getChecked() {
            return checked;
        }

        public void setChecked(List<Person> checked) {
            this.checked = checked;
        }

        public void insert(Person p) {
            persons.add(p);
            notifyValueInserted("persons", p);
        }

        public void update(Person p) {
            notifyValueUpdated("persons", p);
        }

        public void delete(Person p) {
            persons.remove(p);
            notifyValueDeleted("persons", p);
        }
    }

    public static class TestEvent extends Event<String> {
        public TestEvent(String type) {
            super(type);
        }
    }

    /** Records the field's own events (by type) and its form field events. */
    public static class TestView extends FormView {
        final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
        JFrame frame;

        @Override
        protected void init() {
        }

        public void handleEvent(TestEvent event) {
            events.add(event.getType());
        }

        @Override
        public void handleEvent(FormFieldEvent event) {
            super.handleEvent(event);
            events.add(event.getType());
        }

        void shown() {
            onShow();
        }

        void closeFrame() throws Exception {
            SwingUtilities.invokeAndWait(() -> frame.dispose());
        }
    }

    private static class TestController extends Controller {
        @Override
        public void execute() {
        }
    }

    private FieldTester() {
    }

    /** Four persons, in this order: Smith, Adams, Jones, Brown. */
    static PersonModel createModel() {
        PersonModel model = new PersonModel();
        model.persons.addAll(Arrays.asList(new Person("Ann", "Smith", "Delft"), new Person("Bob", "Adams", "Utrecht"),
                new Person("Cid", "Jones", "Amsterdam"), new Person("Dan", "Brown", "Rotterdam")));
        return model;
    }

    /**
     * Joins the field to a new FormView on the model, shows it and resets it; returns once the field
     * shows the model's values.
     */
    static TestView show(final FormField<?> field, final PersonModel model) throws Exception {
        final TestView view = new TestView();
        SwingUtilities.invokeAndWait(() -> {
            TestController controller = new TestController();
            controller.setView(view);
            controller.setModel(model);
            view.addField(field);
            view.frame = new JFrame();
            view.frame.add(view.getComponent());
            view.frame.setSize(500, 400);
            view.frame.setVisible(true);
            view.shown();
            view.reset();
        });
        idle();
        return view;
    }

    /** Waits until the event queue and the fields' rebuild threads are idle. */
    static void idle() throws Exception {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(80);
            SwingUtilities.invokeAndWait(() -> {});
        }
    }

    /** The cells of a table column, by row. */
    static List<Object> column(final JTable table, final int column) throws Exception {
        return onEdt(() -> {
            List<Object> cells = new ArrayList<Object>();
            for (int row = 0; row < table.getRowCount(); row++) {
                cells.add(table.getValueAt(row, column));
            }
            return cells;
        });
    }

    /** The elements of a list model, by index. */
    static List<Object> elements(final ListModel<?> list) throws Exception {
        return onEdt(() -> {
            List<Object> elements = new ArrayList<Object>();
            for (int i = 0; i < list.getSize(); i++) {
                elements.add(list.getElementAt(i));
            }
            return elements;
        });
    }

    /** Presses the left button in the middle of the rectangle of the component, clickCount times. */
    static void click(final JComponent component, final Rectangle bounds, final int clickCount) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Point p = new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                        p.x, p.y, clickCount, false, MouseEvent.BUTTON1));
            }
        });
        idle();
    }
}

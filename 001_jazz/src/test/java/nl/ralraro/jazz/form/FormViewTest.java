/*
 * Tests that a FormView subclass bound to a FormModel inside an application started by JazzTester
 * behaves as expected. Each test builds or starts an application, acts on the event dispatch
 * thread through invokeAndWait or onEdt, and then checks results from the test thread, polling
 * with waitFor where the view updates later. PersonForm records its hook calls and validation
 * events in a shared synchronized list that the assertions read. The After method shuts the
 * application down once the test has ended.
 */
package nl.ralraro.jazz.form;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import nl.ralraro.jazz.Application;
import nl.ralraro.jazz.Controller;
import nl.ralraro.jazz.JazzTester;
import nl.ralraro.jazz.JazzTester.Ping;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.form.clipboard.ClipboardEvent;
import nl.ralraro.jazz.form.control.GroupControl;
import nl.ralraro.jazz.form.field.SelectField;
import nl.ralraro.jazz.form.field.TextField;
import nl.ralraro.jazz.form.validation.ValidationError;
import nl.ralraro.jazz.form.validation.ValidationEvent;
import nl.ralraro.jazz.form.validation.ValidationException;

/**
 * A FormView bound to a FormModel in a running application.
 */
public class FormViewTest {

    public static class Address {
        private String city;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    /**
     * setName calls notifyValueChanged so that bound views pick up the new name, while the address
     * has no setter; the tests write the city straight into the field and then send a notification
     * themselves.
     */
    public static class PersonModel extends FormModel {
        private String name;
        private Address address = new Address();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
            notifyValueChanged("name", name);
        }

        public Address getAddress() {
            return address;
        }
    }

    /** A name and, in an address group, a city under a header; records its hooks and validation events. */
    public static class PersonForm extends FormView {
        final TextField name = new TextField("name", 10);
        final TextField city = new TextField("address.city", 10);
        final GroupControl<Object> address = new GroupControl<Object>("Address");
        final FormHeader header = new FormHeader("Person");
        final Action save = new Action(new Ping("save"));
        /**
         * Synchronized because the hooks add to it on the event dispatch thread while the test
         * thread reads it.
         */
        final List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());

        @Override
        protected void init() {
            // The city goes into the address group before the layout adds the group, and the group
            // row is stretched only horizontally.
            FormLayout layout = setLayout(new FormLayout());
            setHeader(header);
            address.addField(city);
            layout.addLabel("&Name").addField(name).addRow().addField(address, FormLayout.Resize.HORIZONTAL);
            // The validation test expects this rule to give the message "A value is required."
            // when the name is null.
            name.setRequired(true);
            // A city of exactly "x" fails; validation reports this message as the second error,
            // after the name's.
            city.setValidator(value -> {
                if ("x".equals(value)) {
                    throw new ValidationException("No such city");
                }
            });
            // The first test expects save to be enabled once the form is changed and disabled
            // again after submit.
            setOnChangeAction(save);
        }

        public void handleEvent(ValidationEvent event) {
            seen.add(event.getType());
        }

        @Override
        protected void onSubmit() {
            seen.add("submit");
        }

        @Override
        protected void onChange() {
            // Records isChanged as it is at the moment of the hook, so the test can see that the
            // hook ran after the form became changed.
            seen.add("changed " + isChanged());
        }
    }

    /** Its choices come from an array property. */
    public static class TitleModel extends FormModel {
        /**
         * The setters send no change notifications; the test reads the fields directly after
         * submit.
         */
        private String[] titles = { "Mr", "Ms" };
        private String title = "Mr";

        public String[] getTitles() {
            return titles;
        }

        public void setTitles(String[] titles) {
            this.titles = titles;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class TitleForm extends FormView {
        /**
         * The choices come from the "titles" property and the selected value is bound to "title".
         */
        final SelectField<String> title = new SelectField<String>("titles", "title");

        @Override
        protected void init() {
            addField(title);
        }
    }

    public static class Child extends Controller {
        final PersonForm form = new PersonForm();

        /**
         * The child view shows the name from the application's model, as the first test waits for.
         */
        public void execute() {
            setView(form);
            showView();
        }
    }

    /**
     * JUnit creates a new test instance for each test, so each test gets its own model, form and
     * application.
     */
    private final PersonModel model = new PersonModel();
    private final PersonForm form = new PersonForm();
    private Application app;

    /**
     * Sets the fields directly rather than through setName, so no change notification fires before
     * the application starts.
     */
    private void start(String name, String city) throws Exception {
        model.name = name;
        model.address.city = city;
        app = JazzTester.start(new JazzTester.App(form, model), form);
    }

    @After
    public void exit() throws Exception {
        JazzTester.exit(app);
    }

    @Test(timeout = 30000)
    public void boundToTheModel() throws Exception {
        start("Ann", "Delft");
        assertEquals(Arrays.asList("Ann", "Delft", false), JazzTester.onEdt(() -> Arrays.asList(form.name.getValue(), form.city.getValue(), form.isChanged())));
        // The header's component must sit directly inside the form's own component.
        assertSame(form.getComponent(), form.header.getComponent().getParent());

        // Model changes reach the bound fields of the view and of the child controllers' views
        Child child = new Child();
        app.executeController(child);
        JazzTester.waitFor(() -> "Ann".equals(child.form.name.getValue()));
        model.setName("Bob");
        JazzTester.waitFor(() -> "Bob".equals(form.name.getValue()) && "Bob".equals(child.form.name.getValue()));
        model.address.city = "Utrecht";
        // A null name and value are used after the city has been set without a setter; the test
        // then expects the bound city field to pick up "Utrecht".
        model.notifyValueChanged(null, null);
        JazzTester.waitFor(() -> "Utrecht".equals(form.city.getValue()));

        // Edits run on the event dispatch thread; waitFor then polls, because the change state and
        // the save action are updated afterwards.
        SwingUtilities.invokeAndWait(() -> form.city.setValue("Leiden"));
        JazzTester.waitFor(() -> form.isChanged() && form.save.isEnabled());
        assertTrue(form.seen.contains("changed true"));
        // Submit writes both edited values back to the model and clears the changed state. For
        // example, name "Bob" from the model and city "Leiden" from the field end up in the model.
        SwingUtilities.invokeAndWait(form::submit);
        assertEquals(Arrays.asList("Bob", "Leiden"), Arrays.asList(model.name, model.address.city));
        assertFalse(form.isChanged() || form.save.isEnabled());
        assertTrue(form.seen.contains("submit"));

        SwingUtilities.invokeAndWait(() -> form.name.setValue("Cid"));
        JazzTester.waitFor(() -> form.isChanged());
        // Reset reloads "Bob" from the model and discards the unsubmitted "Cid".
        SwingUtilities.invokeAndWait(form::reset);
        assertEquals(Arrays.asList("Bob", false), JazzTester.onEdt(() -> Arrays.asList(form.name.getValue(), form.isChanged())));

        // A field's change hook sees the value being set
        List<Object> hooked = new ArrayList<Object>();
        // A bare field with a plain text component checks that onChange, called from setValue,
        // already returns "new" from getValue.
        SwingUtilities.invokeAndWait(() -> new FormField<String>() {
            {
                setComponent(new JTextField());
            }

            @Override
            protected void onChange() {
                hooked.add(getValue());
            }
        }.setValue("new"));
        assertEquals(Arrays.asList("new"), hooked);
    }

    @Test(timeout = 30000)
    public void arrayChoicesAreWrittenBack() throws Exception {
        TitleModel titles = new TitleModel();
        TitleForm titleForm = new TitleForm();
        app = JazzTester.start(new JazzTester.App(titleForm, titles), titleForm);
        // Picking index 1 selects "Ms"; submit must store it as the title and leave the array
        // property as it was.
        SwingUtilities.invokeAndWait(() -> ((JComboBox) titleForm.title.getComponent()).setSelectedIndex(1));
        JazzTester.waitFor(() -> titleForm.isChanged());
        SwingUtilities.invokeAndWait(titleForm::submit);
        assertEquals("Ms", titles.title);
        assertArrayEquals(new String[] { "Mr", "Ms" }, titles.titles);
    }

    @Test(timeout = 30000)
    public void validation() throws Exception {
        // A null name breaks the required rule and "x" breaks the city validator, so validate
        // returns two errors in field order.
        start(null, "x");
        List<ValidationError> errors = JazzTester.onEdt(form::validate);
        assertEquals(2, errors.size());
        assertSame(form.name, errors.get(0).getField());
        assertEquals("A value is required.", errors.get(0).getMessage());
        assertSame(form.city, errors.get(1).getField());
        assertEquals("No such city", errors.get(1).getMessage());
        JazzTester.waitFor(() -> form.seen.contains(ValidationEvent.ValidationEventType.ERROR));

        // A field that turns valid while another one keeps its icon repaints its own area of the pane
        List<Rectangle> repainted = Collections.synchronizedList(new ArrayList<Rectangle>());
        RepaintManager manager = RepaintManager.currentManager(form.getComponent());
        // Records every dirty region requested on the component whose class is named
        // ValidationPane, converted to the form's coordinates. The finally block restores the
        // previous manager so later tests are not affected.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                if (c.getClass().getSimpleName().equals("ValidationPane")) {
                    repainted.add(SwingUtilities.convertRectangle(c, new Rectangle(x, y, w, h), form.getComponent()));
                }
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        try {
            // The city turns valid while the name still has an error, so the pane is expected to
            // repaint only around the city.
            SwingUtilities.invokeAndWait(() -> form.city.setValue("Delft"));
            JazzTester.waitFor(() -> !repainted.isEmpty());
        } finally {
            RepaintManager.setCurrentManager(manager);
        }
        Rectangle city = JazzTester.onEdt(() -> SwingUtilities.convertRectangle(form.city.getComponent().getParent(),
                form.city.getComponent().getBounds(), form.getComponent()));
        // The first recorded region must cover the city component's bounds in form coordinates.
        assertTrue(repainted + " " + city, repainted.get(0).contains(city));

        SwingUtilities.invokeAndWait(() -> form.name.setValue("Ann"));
        // With both rules now met, validate returns no errors.
        assertTrue(JazzTester.onEdt(form::validate).isEmpty());
    }

    @Test(timeout = 30000)
    public void focusOrderAndClipboard() throws Exception {
        start("Ann", "Delft");
        Border own = BorderFactory.createLineBorder(Color.BLUE);
        // A custom border set before any focus change is expected back on the field once it loses
        // the focus.
        SwingUtilities.invokeAndWait(() -> form.city.setBorder(own));
        assertSame(form.name, JazzTester.onEdt(() -> form.getFirstFocusableField(true)));
        form.focus();
        JazzTester.waitFor(() -> form.getFocusField() == form.name);
        form.focusNextField(form.name);
        JazzTester.waitFor(() -> form.getFocusField() == form.city);
        // Moving on from city, the last field, wraps around to name.
        form.focusNextField(form.city);
        JazzTester.waitFor(() -> form.getFocusField() == form.name);
        // The field that lost the focus gets its own border back
        assertSame(own, JazzTester.onEdt(form.city::getBorder));

        // A nested control without a focus component is left as it is
        GroupControl<Object> outer = new GroupControl<Object>();
        // Returning null makes focus find no component; the call must complete without throwing.
        GroupControl<Object> inner = new GroupControl<Object>() {
            @Override
            public JComponent getFocusComponent() {
                return null;
            }
        };
        outer.addField(inner);
        SwingUtilities.invokeAndWait(inner::focus);

        SwingUtilities.invokeAndWait(() -> ((JTextComponent) form.name.getComponent()).selectAll());
        // COPY copies the selected text of the focused field, here "Ann", to the system clipboard.
        form.postEvent(new ClipboardEvent(ClipboardEvent.ClipboardEventType.COPY));
        JazzTester.waitFor(() -> "Ann".equals(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)));
        form.city.focus();
        JazzTester.waitFor(() -> form.getFocusField() == form.city);
        SwingUtilities.invokeAndWait(() -> ((JTextComponent) form.city.getComponent()).selectAll());
        // PASTE replaces the selected "Delft" in city with the clipboard text "Ann".
        form.postEvent(new ClipboardEvent(ClipboardEvent.ClipboardEventType.PASTE));
        JazzTester.waitFor(() -> "Ann".equals(((JTextComponent) form.city.getComponent()).getText()));
    }
}

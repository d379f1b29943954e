/*
 * Tests the sorting, filtering and delete rules on TableFields that show one "Last" column of last
 * names. Two static latches, hold and held, are read by overridden hooks that run on the field's
 * rebuild or sort threads. A hook blocks there, so the test can give a list, a sort, an insert or
 * a delete while that work is still underway. releaseLater frees hold from its own thread after
 * 300 ms, because the event thread may itself be waiting. Most checks read column 0 after idle.
 */
package nl.ralraro.jazz.form.field;

import static java.util.Arrays.asList;
import static nl.ralraro.jazz.JazzTester.onEdt;
import static nl.ralraro.jazz.form.field.FieldTester.click;
import static nl.ralraro.jazz.form.field.FieldTester.column;
import static nl.ralraro.jazz.form.field.FieldTester.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import javax.swing.JTable;
import javax.swing.SortOrder;

import nl.ralraro.jazz.form.field.FieldTester.Person;
import nl.ralraro.jazz.form.field.FieldTester.PersonModel;
import nl.ralraro.jazz.form.field.FieldTester.TestView;
import nl.ralraro.jazz.form.field.selectable.Filter;

import org.junit.Test;

/**
 * The rules that every list and table field shares: sorting, filtering, and the neighbour that
 * a delete selects.
 */
public class ListSelectableFieldTest {

    /** Accepts the persons whose last name holds the text; no text accepts all. */
    private static class NameFilter extends Filter<Person> {
        /**
         * null, the starting value, makes the filter accept every person.
         */
        private String text;

        /**
         * notifyFilterChanged makes the field filter again, so each test waits with idle after a
         * call.
         */
        void setText(String text) {
            this.text = text;
            notifyFilterChanged();
        }

        @Override
        public boolean accept(Person person) {
            // contains is case-sensitive, so "s" accepts Adams and Jones but not Smith, because
            // its S is upper case.
            return text == null || person.getLastname().contains(text);
        }
    }

    /** While set, the tables below hold their rebuild at its third row, or their first sort comparison, until it is counted down. */
    private static volatile CountDownLatch hold;
    /**
     * Counted down by a hook on the rebuild thread when it reaches the hold point, so the event
     * thread knows the rebuild is blocked before it acts. Both fields are static and shared by
     * every test, so a test that leaves hold set would block the rebuilds that follow.
     */
    private static volatile CountDownLatch held;

    /**
     * An interrupt ends the wait early and is swallowed.
     */
    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
        }
    }

    /** Counts the latch down after 300 ms, from another thread. */
    private static void releaseLater(final CountDownLatch latch) {
        // The delay runs on a new thread so the countdown can happen even while the event thread
        // is blocked.
        new Thread(() -> { try { Thread.sleep(300); } catch (InterruptedException e) { } latch.countDown(); }).start();
    }

    /** Without a select id, so that no selection is written back to the model while these run. */
    private static TableField<Person> createTable() {
        // addColumn makes column 0 read each person's "lastname".
        TableField<Person> table = new TableField<Person>("persons", null);
        table.addColumn("Last", "lastname");
        return table;
    }

    @Test(timeout = 20000)
    public void sortsByPropertyAndOrder() throws Exception {

        PersonModel model = FieldTester.createModel();
        // Jones's last name becomes null, so the sorts show where nulls go.
        model.getPersons().get(2).setLastname(null);
        TableField<Person> table = createTable();
        TestView view = FieldTester.show(table, model);

        // unsorted shows the model's order; nulls sort first, descending turns the order round
        assertEquals(asList("Smith", "Adams", null, "Brown"), column(table.getField(), 0));
        onEdt(() -> { table.sort(0, SortOrder.ASCENDING); return null; });
        idle();
        assertEquals(asList(null, "Adams", "Brown", "Smith"), column(table.getField(), 0));
        onEdt(() -> { table.sort("lastname", SortOrder.DESCENDING); return null; });
        idle();
        assertEquals(asList("Smith", "Brown", "Adams", null), column(table.getField(), 0));
        // UNSORTED goes back to the model's order of Smith, Adams, null, Brown.
        onEdt(() -> { table.sort("lastname", SortOrder.UNSORTED); return null; });
        idle();
        assertEquals(asList("Smith", "Adams", null, "Brown"), column(table.getField(), 0));
        view.closeFrame();
    }

    @Test(timeout = 20000)
    public void sortsMoreThan32RowsByHeaderAndByCodeKeepingTheSelection() throws Exception {

        PersonModel model = new PersonModel();
        List<Object> names = new ArrayList<Object>();
        // N100 to N139 are all three digits, so the names are already in ascending string order.
        for (int i = 100; i < 140; i++) {
            names.add("N" + i);
            model.getPersons().add(new Person("F" + i, "N" + i, "C"));
        }
        // The seeded Random gives the same shuffle on every run, so the picked person at index 7
        // is always the same.
        Collections.shuffle(model.getPersons(), new Random(1));
        Person picked = model.getPersons().get(7);
        TableField<Person> table = createTable();
        TestView view = FieldTester.show(table, model);
        JTable jTable = table.getField();
        onEdt(() -> { table.setValue(picked); return null; });

        // One click on header 0 sorts ascending; click waits with idle itself.
        click(jTable.getTableHeader(), jTable.getTableHeader().getHeaderRect(0), 1);
        assertEquals(names, column(jTable, 0));
        assertSame(picked, onEdt(() -> table.getValue()));
        onEdt(() -> { table.sort("lastname", SortOrder.DESCENDING); return null; });
        idle();
        Collections.reverse(names);
        assertEquals(names, column(jTable, 0));
        assertSame(picked, onEdt(() -> table.getValue()));
        view.closeFrame();
    }

    @Test(timeout = 20000)
    public void showsWhatEveryEnabledFilterAccepts() throws Exception {

        PersonModel model = FieldTester.createModel();
        TableField<Person> table = createTable();
        // The field shows only the rows that every enabled filter accepts.
        NameFilter hasS = new NameFilter();
        NameFilter hasH = new NameFilter();
        table.addFilter(hasS);
        table.addFilter(hasH);
        TestView view = FieldTester.show(table, model);

        // Only Adams and Jones hold a lower-case "s".
        hasS.setText("s");
        idle();
        assertEquals(asList("Adams", "Jones"), column(table.getField(), 0));
        // Only Smith holds an "h", so together the two filters accept nobody.
        hasH.setText("h");
        idle();
        assertEquals(new ArrayList<Object>(), column(table.getField(), 0));
        // a disabled filter no longer counts once an enabled one changes
        hasH.setEnabled(false);
        // The same text is set again only to fire a filter change; the refilter now skips the
        // disabled hasH.
        hasS.setText("s");
        idle();
        assertEquals(asList("Adams", "Jones"), column(table.getField(), 0));
        // getValueCount counts the 2 shown rows, while getListOfValues keeps all 4 persons.
        assertEquals(2, table.getValueCount());
        assertEquals(4, table.getListOfValues().size());
        view.closeFrame();
    }

    @Test(timeout = 20000)
    public void deleteSelectsTheNeighbour() throws Exception {

        PersonModel model = FieldTester.createModel();
        TableField<Person> table = createTable();
        TestView view = FieldTester.show(table, model);
        Person smith = model.getPersons().get(0);
        Person adams = model.getPersons().get(1);
        Person jones = model.getPersons().get(2);
        Person brown = model.getPersons().get(3);

        // the value after the deleted one, or before it when the last goes
        onEdt(() -> { table.delete(adams, true); return null; });
        idle();
        // Starting from Smith, Adams, Jones, Brown, deleting Adams selects Jones, the one after
        // it. Of Smith, Jones, Brown, deleting the last one, Brown, selects Jones, the one before
        // it. Of Smith, Jones, deleting Smith selects Jones after it.
        assertEquals(jones, onEdt(() -> table.getValue()));
        onEdt(() -> { table.delete(brown, true); return null; });
        idle();
        assertEquals(jones, onEdt(() -> table.getValue()));
        onEdt(() -> { table.delete(smith, true); return null; });
        idle();
        assertEquals(jones, onEdt(() -> table.getValue()));
        // With false, deleting the only person leaves no value selected.
        onEdt(() -> { table.delete(jones, false); return null; });
        idle();
        assertNull(onEdt(() -> table.getValue()));
        assertEquals(0, table.getValueCount());
        view.closeFrame();
    }

    @Test(timeout = 20000)
    public void followsAListOrASortGivenDuringARebuild() throws Exception {

        PersonModel model = FieldTester.createModel();
        List<Person> persons = new ArrayList<Person>(model.getPersons());
        TableField<Person> table = new TableField<Person>("persons", null) {
            @Override
            protected void onRebuildProgress(int i) {
                // Only index 2, the third row, blocks, and only while hold is set, so the rebuilds
                // during show and filtering run through.
                if (i == 2 && hold != null) {
                    held.countDown();
                    await(hold);
                }
            }
        };
        table.addColumn("Last", "lastname");
        NameFilter hasA = new NameFilter();
        table.addFilter(hasA);
        TestView view = FieldTester.show(table, model);
        // "a" accepts only Adams, since the other last names have no lower-case "a".
        hasA.setText("a");
        idle();

        // a shorter list given while the rebuild of a longer one is at its third row
        hold = new CountDownLatch(1);
        held = new CountDownLatch(1);
        releaseLater(hold);
        // The event thread starts a rebuild of four persons and waits until that rebuild is
        // blocked at row 2. It then gives Smith and Adams, which filter to Adams, so the shown
        // list must follow the later list.
        onEdt(() -> { table.setListOfValues(persons); await(held); table.setListOfValues(persons.subList(0, 2)); return null; });
        idle();
        assertEquals(asList("Adams"), column(table.getField(), 0));

        // a sort given after the rebuild thread has ended, before the event thread has heard it
        hold = null;
        hasA.setText(null);
        idle();
        // The 300 ms sleep on the event thread lets the rebuild thread finish before the sort is
        // given, yet the shown rows must still end up sorted.
        onEdt(() -> { table.setListOfValues(persons); Thread.sleep(300); table.sort("lastname", SortOrder.ASCENDING); return null; });
        idle();
        assertEquals(asList("Adams", "Brown", "Jones", "Smith"), column(table.getField(), 0));
        view.closeFrame();
    }

    @Test(timeout = 20000)
    public void waitsForASortAndDeletesDuringAFilteredRebuild() throws Exception {

        PersonModel model = FieldTester.createModel();
        List<Person> persons = new ArrayList<Person>(model.getPersons());
        TableField<Person> table = new TableField<Person>("persons", null) {
            @Override
            protected Comparator<Person> createSortComparator() {
                return (a, b) -> {
                    // The volatile field is read once into a local, and hold is cleared before
                    // waiting, so only the first comparison of a sort blocks.
                    CountDownLatch first = hold;
                    if (first != null) {
                        hold = null;
                        await(first);
                    }
                    return a.getLastname().compareTo(b.getLastname());
                };
            }
        };
        table.addColumn("Last", "lastname");
        NameFilter hasS = new NameFilter();
        table.addFilter(hasS);
        TestView view = FieldTester.show(table, model);

        // an insert, and so its rebuild, while a sort runs
        hold = new CountDownLatch(1);
        releaseLater(hold);
        // The sort blocks on its first comparison until releaseLater frees it. The insert of Clark
        // comes 100 ms later while the sort is still running, and the result must hold all five
        // persons in order.
        onEdt(() -> { table.sort("lastname", SortOrder.ASCENDING); Thread.sleep(100); table.insert(new Person("Eve", "Clark", "Leiden"), false); return null; });
        idle();
        assertEquals(asList("Adams", "Brown", "Clark", "Jones", "Smith"), column(table.getField(), 0));

        // a delete after the filtered rebuild thread has ended, before the event thread has heard it
        hasS.setText("s");
        idle();
        // With "s" the rebuild shows Adams and Jones. The 300 ms sleep lets that rebuild end
        // before the delete of Jones, which leaves only Adams shown.
        onEdt(() -> { table.setListOfValues(persons); Thread.sleep(300); table.delete(persons.get(2), true); return null; });
        idle();
        assertEquals(asList("Adams"), column(table.getField(), 0));
        assertEquals(3, table.getListOfValues().size());
        view.closeFrame();
    }
}

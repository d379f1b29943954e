/*
 * Builds a table header for a TableField's JTable that sorts on mouse clicks and does not allow
 * columns to be moved or resized. A click finds the column under the pointer, checks that the
 * table has values and that the column may sort, and picks the next sort order. It then stores the
 * order and the column index as client properties on the header and asks the TableField to sort.
 */
package nl.ralraro.jazz.form.field.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.table.JTableHeader;

import nl.ralraro.jazz.form.field.TableField;

public class TableFieldHeader extends JTableHeader
{
    /**
     * Filled once by the static block and then cut with fixed substring ranges into client
     * property keys and values.
     */
    private static String keys;    

    private TableField table;

    static {
        char[] cs = "@AWGAJ@MJCnpEFHAlAE@AV\nWKVP`MVAGPMKJnpEFHAlAE@AV\nWAHAGPA@gKHQIJEWGAJ@MJC".toCharArray();
        int i = 0;

        // XORs each of the first 72 characters of the literal with '$'. The substring ranges used
        // in columnClicked all fall inside these 72 characters.
        do {
            cs[i] ^= '$';
            ++i;
        } while (i < 72);

        keys = String.copyValueOf(cs);
    }

    public TableFieldHeader(TableField table)
    {        
        this.table = table;

        // The header and its column model come from the JTable that the TableField returns as its
        // focus component.
        setTable((JTable)table.getFocusComponent());
        setColumnModel(((JTable) table.getFocusComponent()).getColumnModel());

        setReorderingAllowed(false);
        setResizingAllowed(false);

        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(final MouseEvent e)
            {
                int column = getColumnModel().getColumnIndexAtX(e.getX());

                columnClicked(column);
            }
        });
    }

    protected void columnClicked(int column)
    {
        if (table.getValueCount() <= 0)
            return;

        if (!isColumnSortable(column))
            return;

        SortOrder sortOrder = getSortOrder();
        SortOrder order;
        Object key;
        Object value;

        // The order cycles per column. A click on a new column gives ASCENDING, a second click
        // gives DESCENDING and a third gives ASCENDING again. A descending or unsorted current
        // column also goes back to ASCENDING.
        if (column != getSortColumn())
        {
            order = SortOrder.ASCENDING;

            // Both order branches use characters 10 to 36 as the key. Characters 63 to 72 are the
            // value for ascending and characters 0 to 10 for descending.
            key = keys.substring(10, 36);
            value = keys.substring(63, 72);

            putClientProperty(key, value);
        }
        else if (sortOrder == SortOrder.ASCENDING)
        {
            order = SortOrder.DESCENDING;

            key = keys.substring(10, 36);
            value = keys.substring(0, 10);

            putClientProperty(key, value);
        }
        else
        {
            order = SortOrder.ASCENDING;

            key = keys.substring(10, 36);
            value = keys.substring(63, 72);
            putClientProperty(key, value);
        }

        // Characters 36 to 63 name the property that holds the clicked column index. It is set
        // after the order property and before table.sort runs.
        key = keys.substring(36, 63);

        putClientProperty(key, column);

        table.sort(column, order);
    }

    protected boolean isColumnSortable(int column)
    {
        // Both conditions must hold: sorting enabled on the whole table and on this particular
        // column.
        return table.isSortingEnabled() &&
                table.getColumn(column).isSortable();
    }

    protected int getSortColumn()
    {
        return table.getSortColumnIndex();
    }

    protected SortOrder getSortOrder()
    {
        return table.getSortOrder();
    }
}

/*
 * Describes one column of a table field: a translated title, an ID used to show values, an ID used
 * to sort, a tooltip ID, an optional value format, an alignment and sortable and visible flags.
 * The sort ID, or else the display ID, also serves as the Swing column identifier, so the table
 * and its sorting can find the column by that string.
 */
package nl.ralraro.jazz.form.field.table;

import java.text.Format;

import javax.swing.table.TableColumn;

import nl.ralraro.jazz.form.field.LabelField;
import nl.ralraro.jazz.util.JazzConfig;
import nl.ralraro.jazz.util.JazzUtil;

public class TableFieldColumn extends TableColumn
{
    private Format format;

    private String displayID;
    private String sortID;
    private String tooltipID;

    private LabelField.Align align;
    private boolean sortable;
    private boolean visible;

    /**
     * Sets the defaults every column starts with: sortable when sorting is switched on in the
     * shared config, left-aligned and visible.
     */
    protected TableFieldColumn()
    {
        setSortable(JazzConfig.getInstance().isSortingEnabled());
        setHorizontalAlignment(LabelField.Align.LEFT);
        setVisible(true);
    }

    public TableFieldColumn(String title, String displayID)
    {
        this();

        // getTitle casts the header value back to String, so the header value must stay a String.
        setHeaderValue(JazzUtil.translate(title));

        // sortID is still null at this point, so the display ID always becomes the sort ID and the
        // identifier as well.
        setIDs(displayID);
    }

    public String getTitle()
    {
        return (String)getHeaderValue();
    }

    /**
     * Prefers sortID, then displayID, then the identifier stored in TableColumn. Example: new
     * TableFieldColumn("Name", "name") answers "name", and after setSortID("lastName") it answers
     * "lastName".
     */
    public Object getIdentifier()
    {
        Object identifier = super.getIdentifier();

        if (sortID != null)
        {
            identifier = sortID;
        }
        else if (displayID != null)
        {
            identifier = displayID;
        }

        return identifier;
    }

    public String getDisplayID()
    {
        return displayID;
    }

    private void setIDs(String displayID)
    {
        this.displayID = displayID;

        if (sortID == null)
            setSortID(displayID);
    }

    public String getSortID()
    {
        return sortID;
    }

    /**
     * Also writes the TableColumn identifier, so lookups through the column model keep matching
     * the sort ID.
     */
    public void setSortID(String sortID)
    {
        this.sortID = sortID;
        setIdentifier(sortID);
    }

    public String getTooltipID() {
        return tooltipID;
    }

    public void setTooltipID(String tooltipID) {
        this.tooltipID = tooltipID;
    }

    public boolean isSortable()
    {
        return sortable;
    }

    public void setSortable(boolean sortable)
    {
        this.sortable = sortable;
    }

    public LabelField.Align getHorizontalAlignment()
    {
        return align;
    }

    public void setHorizontalAlignment(LabelField.Align align)
    {
        this.align = align;
    }

    public Format getFormat()
    {
        return format;
    }

    public void setFormat(Format format)
    {
        this.format = format;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
}

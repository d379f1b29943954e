/*
 * Adapts one CellRenderer component to Swing list, table and tree rendering. Each of the three
 * renderer methods first copies the host's enabled state and font onto that component and sets a
 * padded border. It then applies selection or alternating row colours through
 * rendererAlternatingColors. Finally it packs this call's row, selection, focus and the
 * renderer-wide alignment and format into a new Cell subtype, hands it to CellRenderer.render, and
 * returns the same component. Alignment starts as LEFT and format as null until their setters
 * change them, and those values apply to every cell this renderer draws.
 */
package nl.ralraro.jazz.form.field.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.text.Format;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import nl.ralraro.jazz.form.field.LabelField;
import nl.ralraro.jazz.util.JazzConfig;

/**
 * The DefaultCellRenderer can render ListFields and TableFields.
 */
public final class DefaultCellRenderer implements ListCellRenderer, TableCellRenderer, TreeCellRenderer {
    /**
     * One border instance shared by every renderer and cell, giving 3 pixels of padding on each
     * side; each renderer method sets it again because the component is reused across cells.
     */
    private static final Border emptyBorder = new EmptyBorder(3, 3, 3, 3);
    /**
     * Set from JazzConfig.getInstance() by the static block further down, which runs at class load
     * before rendererAlternatingColors can read any colour from it.
     */
    private static JazzConfig config;
    private CellRenderer cellRenderer;
    /**
     * With the built-in label renderer, a null format means the value's toString() is shown.
     */
    private Format format;
    private LabelField.Align alignment;

    /**
     * Selection wins: a selected cell becomes opaque with the focused or unfocused selection
     * colours. Otherwise a non-opaque host makes the cell transparent and copies only its
     * foreground. An opaque host's colours are copied when alternation is off. When it is on, row
     * parity picks the pair: rows 0 and 2 get the even colours, row 3 the odd ones.
     */
    public static void rendererAlternatingColors(JComponent parent, JComponent comp, boolean selected, boolean focus, boolean alternatingColors,
                                                 int row) {
        if (selected) {
            comp.setOpaque(true);
            if (focus) {
                comp.setBackground(config.getSelectionBackground());
                comp.setForeground(config.getSelectionForeground());
            } else {
                comp.setBackground(config.getSelectionBackgroundWhenNotFocused());
                comp.setForeground(config.getSelectionForegroundWhenNotFocused());
            }
        } else {
            if (!parent.isOpaque()) {
                comp.setOpaque(false);
                comp.setForeground(parent.getForeground());
            } else if (!alternatingColors) {
                comp.setBackground(parent.getBackground());
                comp.setForeground(parent.getForeground());
            } else if (row % 2 == 0) {
                comp.setBackground(config.getEvenBackgroundColor());
                comp.setForeground(config.getEvenForegroundColor());
            } else {
                comp.setBackground(config.getOddBackgroundColor());
                comp.setForeground(config.getOddForegroundColor());
            }
        }
    }

    private static String keyText = "wzbsdxwb\u007fxqUyzyde";
    static {
    	// Runs once at class load, XOR-ing each character with 22, so the first 17 characters used
    	// as the client property key are ready before any renderer method reads them.
    	char[] chars = keyText.toCharArray();
    	for (int i = 0; i < chars.length; i++) {
    		chars[i] ^= 22;
    	}
    	keyText = String.copyValueOf(chars);
    }

    /**
     * The client property key, holding a Boolean, by which a list, table or tree turns on the
     * alternating colours that the renderer methods below read.
     */
    public static String getAlternatingColorsKey() {
        return keyText.substring(0, 17);
    }

    /**
     * Styles the shared component from the list, then lets cellRenderer fill it; the list index is
     * the row used for alternating colours. The same component object is returned on every call,
     * so its state reflects only the latest cell.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        final JComponent comp = cellRenderer.getComponent();
        comp.setEnabled(list.isEnabled());
        comp.setFont(list.getFont());
        comp.setBorder(emptyBorder);

        // An absent client property gives null, which is treated as alternation turned off.
        final Boolean alternating = (Boolean) list.getClientProperty(keyText.substring(0, 17));
        rendererAlternatingColors(list, comp, isSelected, cellHasFocus, (alternating != null ? alternating : false), index);

        // A new cell per call carries only this call's state into render, which runs after the
        // colours are set and so can change them.
        final ListCell cell = new ListCell();
        cell.setSelected(isSelected);
        cell.setHasFocus(cellHasFocus);
        cell.setRow(index);
        cell.setHorizontalAlignment(alignment);
        cell.setFormat(format);
        cell.setValue(value);

        cellRenderer.render(cell);
        return comp;
    }

    /**
     * Same steps as the list method, with the table row driving alternation and the column added
     * to the cell.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean cellHasFocus, int row, int column) {
        final JComponent comp = cellRenderer.getComponent();
        comp.setEnabled(table.isEnabled());
        comp.setFont(table.getFont());
        comp.setBorder(emptyBorder);

        final Boolean alternating = (Boolean) table.getClientProperty(keyText.substring(0, 17));
        rendererAlternatingColors(table, comp, isSelected, cellHasFocus, (alternating != null ? alternating : false), row);

        final TableCell cell = new TableCell();
        cell.setSelected(isSelected);
        cell.setHasFocus(cellHasFocus);
        cell.setRow(row);
        cell.setCol(column);
        cell.setHorizontalAlignment(alignment);
        cell.setFormat(format);
        cell.setValue(value);

        cellRenderer.render(cell);
        return comp;
    }

    /**
     * Same steps again; the tree's display row drives alternation, and the expanded and leaf flags
     * go into the cell.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row,
                                                  boolean cellHasFocus) {
        final JComponent comp = cellRenderer.getComponent();
        comp.setEnabled(tree.isEnabled());
        comp.setFont(tree.getFont());
        comp.setBorder(emptyBorder);

        final Boolean alternating = (Boolean) tree.getClientProperty(keyText.substring(0, 17));
        rendererAlternatingColors(tree, comp, isSelected, cellHasFocus, (alternating != null ? alternating : false), row);

        final TreeCell cell = new TreeCell();
        cell.setSelected(isSelected);
        cell.setHasFocus(cellHasFocus);
        cell.setRow(row);
        cell.setExpanded(expanded);
        cell.setLeaf(leaf);
        cell.setHorizontalAlignment(alignment);
        cell.setFormat(format);
        cell.setValue(value);

        cellRenderer.render(cell);
        return comp;
    }

    public DefaultCellRenderer() {
        // Uses the built-in label renderer as the component.
        this(new DefaultRenderer());
    }

    public DefaultCellRenderer(CellRenderer cRenderer) {
        cellRenderer = cRenderer;
        // Format is left null, so values are shown by toString() until setFormat is called.
        setHorizontalAlignment(LabelField.Align.LEFT);
    }

    public CellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public void setHorizontalAlignment(LabelField.Align align) {
        alignment = align;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    static {
        config = JazzConfig.getInstance();
    }

    /**
     * render must update the component that getComponent returns, because only that component is
     * styled by the renderer methods and handed to Swing.
     */
    public interface CellRenderer {
        JComponent getComponent();

        void render(Cell cell);
    }

    /**
     * Read-only view for render: the setters are package-private, so only this package fills a
     * cell. As inner classes, cells belong to an enclosing renderer instance.
     */
    public class Cell {
        private boolean selected;
        private boolean hasFocus;
        private LabelField.Align alignment;
        private Format format;
        private Object value;

        public boolean isHasFocus() {
            return hasFocus;
        }

        void setHasFocus(boolean hasFocus) {
            this.hasFocus = hasFocus;
        }

        public boolean isSelected() {
            return selected;
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }

        public LabelField.Align getHorizontalAlignment() {
            return alignment;
        }

        void setHorizontalAlignment(LabelField.Align alignment) {
            this.alignment = alignment;
        }

        public Format getFormat() {
            return format;
        }

        void setFormat(Format format) {
            this.format = format;
        }

        public Object getValue() {
            return value;
        }

        void setValue(Object value) {
            this.value = value;
        }
    }

    /**
     * Adds the row: the list index here, and the table or tree row in the subclasses.
     */
    public class ListCell extends Cell {
        private int row;

        public int getRow() {
            return row;
        }

        void setRow(int row) {
            this.row = row;
        }
    }

    /**
     * Table cells keep the row and add the column index.
     */
    public class TableCell extends ListCell {
        private int col;

        public int getCol() {
            return col;
        }

        void setCol(int col) {
            this.col = col;
        }
    }

    /**
     * Tree cells keep the display row and add the node's expanded and leaf state.
     */
    public class TreeCell extends ListCell {
        private boolean expanded;
        private boolean leaf;

        public boolean isExpanded() {
            return expanded;
        }

        void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public boolean isLeaf() {
            return leaf;
        }

        void setLeaf(boolean leaf) {
            this.leaf = leaf;
        }
    }

    /**
     * Label renderer used by the no-argument constructor; it returns itself as the component, so
     * one label is reused for every cell.
     */
    private static class DefaultRenderer extends JLabel implements CellRenderer {
        public DefaultRenderer() {
            // Opaque so that the backgrounds chosen by rendererAlternatingColors are actually
            // painted.
            setOpaque(true);
        }

        public JComponent getComponent() {
            return this;
        }

        public void render(Cell cell) {
            final LabelField.Align alignment = cell.getHorizontalAlignment();
            // The Align constant's ordinal is passed as JLabel's int alignment, so the declaration
            // order of Align's constants decides the result.
            setHorizontalAlignment(alignment.ordinal());
            Object value = cell.getValue();

            final Format format = cell.getFormat();
            // The format is used only with a non-null value; a null value clears the text, so the
            // previous cell's text does not remain on this shared label.
            if (format != null && value != null) {
                setText(format.format(value));
            } else {
                if (value != null) {
                    setText(value.toString());
                } else {
                    setText("");
                }
            }
        }

        // Layout, repaint and property change notifications are suppressed
        public void validate() {
        }

        public void invalidate() {
        }

        public void revalidate() {
        }

        public void repaint(long tm, int x, int y, int width, int height) {
        }

        public void repaint(Rectangle r) {
        }

        public void repaint() {
        }

        protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        }

        public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
        }

        public void firePropertyChange(String propertyName, char oldValue, char newValue) {
        }

        public void firePropertyChange(String propertyName, short oldValue, short newValue) {
        }

        public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        }

        public void firePropertyChange(String propertyName, long oldValue, long newValue) {
        }

        public void firePropertyChange(String propertyName, float oldValue, float newValue) {
        }

        public void firePropertyChange(String propertyName, double oldValue, double newValue) {
        }

        public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        }
    }
}

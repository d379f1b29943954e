package nl.ralraro.jazz.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;

import nl.ralraro.jazz.form.field.LabelField;

/**
 * Lays out the fields of a {@link FormView} or {@link FormControl} as a grid of labels and
 * fields, on a {@link GridBagLayout}:
 * <pre>
 * setLayout(new FormLayout()).
 *     addLabel("label.street").addField(streetField).
 *     addRow().addLabel("label.city").addField(cityField, Resize.HORIZONTAL);
 * </pre>
 * Fields added here are registered with the owner as its own addField does. The width of the
 * label column (column 0) is kept in the layout's <code>columnWidths[0]</code>, so that a form
 * can line up the label columns of nested groups. An empty last row and column take the spare
 * room, so the grid stays in the upper left corner.
 * <p/>
 * Components that a {@link FormView} adds with an {@link Align} get a row of their own across
 * the grid: TOP the first row, the others the next free row (CENTER, or no align, fills the
 * room that is left).
 */
public class FormLayout {

	/**
	 * The place of a field in its cell.
	 */
	public enum Align { CENTER, TOP, LEFT, BOTTOM, RIGHT };

	/**
	 * How a field fills its cell; the ordinal is the matching {@link GridBagConstraints} fill.
	 */
	public enum Resize { NONE, BOTH, HORIZONTAL, VERTICAL };

	private static final Insets INSETS = new Insets(2, 2, 2, 2);

	private GridBagLayout layout = new GridBagLayout();
	private JComponent container;
	private FormView view;
	private FormControl owner;

	/** Row 0 is kept for the TOP component of a form. */
	private int row = 1;
	private int column;
	private int rows = 1;
	private int columns;
	private int labelWidth;

	/**
	 * Lays out the given form.
	 */
	void setView(FormView view) {
		this.view = view;
		this.container = view.getComponent();
		container.setLayout(layout);
	}

	/**
	 * Lays out the given form control.
	 */
	public void setOwner(FormControl owner) {
		this.owner = owner;
		this.container = owner.getComponent();
		container.setLayout(layout);
	}

	/**
	 * Adds a component in a row of its own, across the grid.
	 */
	void addComponent(JComponent component, Align align) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;

		if(align == Align.TOP) {
			c.gridy = 0;
		} else {
			if(column > 0) {
				addRow();
			}
			c.gridy = row;
			addRow();
			rows = Math.max(rows, row);

			if(align == null || align == Align.CENTER) {
				c.fill = GridBagConstraints.BOTH;
				c.weighty = 1;
			} else {
				c.anchor = anchor(align);
			}
		}

		container.add(component, c);
	}

	/**
	 * Adds a label with the given (translated) text in the next cell.
	 */
	public FormLayout addLabel(String text) {
		LabelField label = new LabelField(text);

		if(column == 0) {
			labelWidth = Math.max(labelWidth, label.getPreferredSize().width + INSETS.left + INSETS.right);
		}

		return addField(label);
	}

	/**
	 * Adds a field in the next cell, at the left of it.
	 */
	public FormLayout addField(FormField field) {
		return addField(field, Align.LEFT, Resize.NONE, 1, 1);
	}

	/**
	 * Adds a field in the next cell, at the left of it, resized as given.
	 */
	public FormLayout addField(FormField field, Resize resize) {
		return addField(field, Align.LEFT, resize, 1, 1);
	}

	/**
	 * Adds a field in the next cell, spanning the given number of columns and rows.
	 */
	public FormLayout addField(FormField field, Align align, Resize resize, int gridwidth, int gridheight) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = column;
		c.gridy = row;
		c.gridwidth = gridwidth;
		c.gridheight = gridheight;
		c.anchor = anchor(align);
		c.fill = resize.ordinal();
		c.insets = INSETS;

		column += gridwidth;
		columns = Math.max(columns, column);
		rows = Math.max(rows, row + gridheight);

		// Column 0 is at least as wide as its widest label; a form may widen it further.
		if(layout.columnWidths != null) {
			labelWidth = Math.max(labelWidth, layout.columnWidths[0]);
		}

		layout.columnWidths = new int[columns + 1];
		layout.columnWidths[0] = labelWidth;
		layout.columnWeights = new double[columns + 1];
		layout.columnWeights[columns] = 1;
		layout.rowHeights = new int[rows + 1];
		layout.rowWeights = new double[rows + 1];
		layout.rowWeights[rows] = 1;

		if(view != null) {
			view.addField(field, c);
		} else {
			owner.addField(field, c);
		}

		return this;
	}

	/**
	 * Starts a new row.
	 */
	public FormLayout addRow() {
		row++;
		column = 0;
		return this;
	}

	private static int anchor(Align align) {
		switch(align) {
			case TOP:		return GridBagConstraints.NORTH;
			case LEFT:		return GridBagConstraints.WEST;
			case BOTTOM:	return GridBagConstraints.SOUTH;
			case RIGHT:		return GridBagConstraints.EAST;
			default:		return GridBagConstraints.CENTER;
		}
	}
}

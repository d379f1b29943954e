/*
 * Builds a tree table whose first column shows check boxes. An inner CheckTreeField subclass, made
 * by createTreeField, holds the checked set. The select, deselect and count methods here pass to
 * that field and then repaint the table cells that changed. The inner field draws through the
 * table's JXTree and passes its row selection and focus back to the table. Keys typed in the table
 * expand, collapse or toggle the focused row.
 */
package nl.ralraro.jazz.form.field;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JTree;

import nl.ralraro.jazz.form.field.tree.TreeFieldNode;
import nl.ralraro.jazz.form.selection.Selection;

/**
 * Tree table field with a check box for every node.
 */
public class CheckTreeTableField extends TreeTableField {
	/**
	 * Set in createTreeField; the key listener and the selection methods below reach the checked
	 * set only through it.
	 */
	private CheckTreeField treeField;
	
	private class XCheckTreeField extends CheckTreeField {
		public XCheckTreeField(String bindID, String selectID) {
			super(bindID, selectID);
			
			setScrollable(false);
		}
		
		protected JTree createField() {
			return CheckTreeTableField.this.new JXTree();
		}
		
		public void setSelectedIndex(int index) {
			super.setSelectedIndex(index);

			// Copies the tree's row selection to the same table row, so both show one focused row.
			CheckTreeTableField.this.setSelectedIndex(index);
		}
	
		public boolean hasFocus() {
			// The check renderer passes this focus to its label delegate, so labels paint as
			// focused when the table has focus.
			return CheckTreeTableField.this.hasFocus();
		}
	}
	
	/**
	 * Constructs a new <em>CheckTreeTableField</em> object with the given
	 * binding and select ids.
	 * @param bindID the optional binding id.
	 * @param selectID the optional select id.
	 */
	public CheckTreeTableField(String bindID, String selectID) {
		super(bindID, selectID);
		
		setRowHeight(21);
		
		Dimension size = getField().getTableHeader().getPreferredSize();
		
		// The header keeps its preferred width but takes the same 21-pixel height as the rows.
		getField().getTableHeader().setPreferredSize(new Dimension(size.width, 21));
		
		getField().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				int code = event.getKeyCode();
				
				// The modifiers must equal CTRL_MASK exactly, so Ctrl+Shift+A does nothing;
				// onSelect then passes the new checks to the model.
				if (code == KeyEvent.VK_A && event.getModifiers() == KeyEvent.CTRL_MASK) {
					selectAll();
					onSelect();
				}
			}
			
			public void keyTyped(KeyEvent event) {
				int modifiers = event.getModifiers();
				
				// Typed keys are ignored only when Ctrl alone is held; with no focused row,
				// nothing happens.
				if (modifiers != KeyEvent.CTRL_MASK) {
					int index = getSelectedIndex();

					if (index == -1) {
						return;
					}

					TreeFieldNode node = getValue(index);
					
					switch (event.getKeyChar()) {
					case '+':
						if (!node.isLeaf()) {
							expand(node);
							// Expanding changes the rows, so the table is told its data changed
							// and the same row index is selected again.
							notifyDataChanged();
							
							setSelectedIndex(index);
						}
						
						break;
					case '-':
						if (!node.isLeaf()) {
							collapse(node);
							notifyDataChanged();
							
							setSelectedIndex(index);
						}
						
						break;
					case ' ':
						// Flips the focused row's check, which in CheckTreeField also spreads to
						// its shown children and its ancestors.
						treeField.toggleSelection(index);
						onSelect();
						getField().repaint();
						
						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	public void select(int index) {
		treeField.select(index);
		
		// Repaints only that row's tree cell in column 0, including its spacing.
		getField().repaint(getField().getCellRect(index, 0, true));
	}
	
	public void select(int[] indices) {
		treeField.select(indices);
		
		for (int index : indices) {
			getField().repaint(getField().getCellRect(index, 0, true));
		}
	}

	public void select(int start, int end) {
		treeField.select(start, end);
		
		// A range can touch many rows, so the whole table is repainted.
		getField().repaint();
	}

	public void selectAll() {
		treeField.selectAll();
		
		getField().repaint();
	}

	public void deselect(int index) {
		treeField.deselect(index);
		
		getField().repaint(getField().getCellRect(index, 0, true));
	}
	
	public void deselect(int[] indices) {
		treeField.deselect(indices);
		
		for (int index : indices) {
			getField().repaint(getField().getCellRect(index, 0, true));
		}
	}
	
	public void deselect(int start, int end) {
		treeField.deselect(start, end);
		
		getField().repaint();
	}
	
	public void deselectAll() {
		treeField.deselectAll();
		
		getField().repaint();
	}
	
	/**
	 * Returns the number of selected values.
	 * @return the selection count.
	 */
	public int getSelectionCount() {
		return treeField.getSelectionCount();
	}

	/**
	 * Returns an array with the selected indices.
	 * @return an array with the selected indices.
	 */
	public int[] getSelectionIndices() {
		return treeField.getSelectionIndices();
	}

	public Selection.SelectionMode getSelectionMode() {
		// Checks allow any set of nodes, so the binding takes them as a list.
		return Selection.SelectionMode.DISCONTIGUOUS;
	}
	
	public List<TreeFieldNode> getSelectionValues() {
		return treeField.getSelectionValues();
	}
	
	public void setSelectionValues(List<TreeFieldNode> selected) {
		treeField.setSelectionValues(selected);
		
		getField().repaint();
	}
	
	protected TreeField createTreeField(String bindID, String selectID) {
		treeField = new XCheckTreeField(bindID, selectID);
		
		return treeField;
	}
}

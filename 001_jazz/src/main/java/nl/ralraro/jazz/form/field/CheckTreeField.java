package nl.ralraro.jazz.form.field;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

import nl.ralraro.jazz.form.field.renderer.DefaultCellRenderer;
import nl.ralraro.jazz.form.field.tree.TreeFieldNode;
import nl.ralraro.jazz.form.selection.Selection;

public class CheckTreeField extends TreeField {
	private Vector<TreeFieldNode> selected;
	
	/**
	 * Checks the children of node, descending only into expanded ones; collapsed subtrees get
	 * checked later when onExpand finds their parent checked. Every ancestor up to the root is
	 * checked too. node itself is not added here.
	 */
	private void markSelected(TreeFieldNode node) {
		for (int n = 0; n != node.getChildCount(); n++) {
			TreeFieldNode child = node.getChildAt(n);
			
			if (!selected.contains(child)) {
				selected.add(child);
				
				int row = getIndex(child);
				
				if (getField().isExpanded(row)) {
					markSelected(child);
				}
			}
		}
		
		TreeFieldNode parent = node.getParent();
		
		while (parent != null) {
			if (!selected.contains(parent)) {
				selected.add(parent);
			}
			
			parent = parent.getParent();
		}
		
		getField().repaint();
	}
	
	/**
	 * Mirrors markSelected: unchecks children within expanded subtrees, and within hidden ones (a
	 * collapsed node's children have no row to tell), and, when ancestors is set, every ancestor.
	 * node itself is not removed here.
	 */
	private void markDeselected(TreeFieldNode node, boolean ancestors) {
		for (int n = 0; n != node.getChildCount(); n++) {
			TreeFieldNode child = node.getChildAt(n);
			
			if (selected.contains(child)) {
				selected.remove(child);
				
				int row = getIndex(child);
				
				if (row == -1 || getField().isExpanded(row)) {
					markDeselected(child, ancestors);
				}
			}
		}
		
		TreeFieldNode parent = ancestors ? node.getParent() : null;
		
		while (parent != null) {
			if (selected.contains(parent)) {
				selected.remove(parent);
			}
			
			parent = parent.getParent();
		}
		
		getField().repaint();
	}
	
	/**
	 * Indices follow the order in which nodes were checked, not row order. Checked nodes without a
	 * row (below a collapsed node, or the hidden root) are left out.
	 */
	@Override
	public int[] getSelectionIndices() {
		int[] indices = new int[selected.size()];
		int n = 0;
		
		for (TreeFieldNode node : selected) {
			if (getIndex(node) != -1) {
				indices[n++] = getIndex(node);
			}
		}
		
		return Arrays.copyOf(indices, n);
	}
	
	/**
	 * end is exclusive.
	 */
	@Override
	public void select(int start, int end) {
		for (int n = start; n < end; n++) {
			select(n);
		}
	}

	@Override
	public void deselect(int start, int end) {
		for (int n = start; n < end; n++) {
			deselect(n);
		}
	}
	
	/**
	 * Used by the space key, both here and in CheckTreeTableField.
	 */
	protected void toggleSelection(int index) {
		TreeFieldNode node = getValue(index);
		
		if (selected.contains(node)) {
			deselect(index);
		} else {
			select(index);
		}
		// Checks are the field's selection, so a check the user flips reaches the model.
		onSelect();
	}
	
	@Override
	protected void onCollapse(TreeFieldNode node) {
		// Collapsing a checked node unchecks its descendants, while the node and its ancestors stay
		// checked.
		if (!node.isLeaf() && selected.contains(node)) {
			markDeselected(node, false);
		}
		
		super.onCollapse(node);
	}
	
	@Override
	protected void onExpand(TreeFieldNode node) {
		// Expanding a checked node checks the children that were hidden while it was collapsed.
		if (!node.isLeaf() && selected.contains(node)) {
			markSelected(node);
		}

		super.onExpand(node);
	}
	
	public CheckTreeField(String bindID, String selectID) {
		super(bindID, selectID);
		
		getField().setCellRenderer(new CheckTreeRenderer());
		getField().setCellEditor(new CheckTreeEditor());
		getField().setEditable(true);
		
		getField().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				int code = event.getKeyCode();
				
				// Modifiers must equal Ctrl exactly, so Ctrl+Shift+A does nothing.
				if (code == KeyEvent.VK_A && event.getModifiers() == KeyEvent.CTRL_MASK) {
					selectAll();
					onSelect();
				}
			}
			
			public void keyTyped(KeyEvent event) {
				char keyChar = event.getKeyChar();
				
				// Space toggles the check box of the row selected in the tree.
				if (keyChar == KeyEvent.VK_SPACE && event.getModifiers() != KeyEvent.CTRL_MASK && getSelectedIndex() != -1) {
					toggleSelection(getSelectedIndex());
				}
			}
		});

		selected = new Vector<TreeFieldNode>();
	}

	public void setSelectionMode(Selection.SelectionMode mode) {
		// Selection mode is ignored
	}
	
	public Selection.SelectionMode getSelectionMode() {
		// Checks allow any set of nodes, so the binding takes them as a list.
		return Selection.SelectionMode.DISCONTIGUOUS;
	}
	
	public void select(int index) {
		TreeFieldNode node = getValue(index);

		if (!selected.contains(node)) {
			selected.add(node);
			markSelected(node);
		}
	}
	
	public void deselect(int index) {
		TreeFieldNode node = getValue(index);

		if (selected.contains(node)) {
			selected.remove(node);
			markDeselected(node, true);
		}
	}
	
	public int getSelectionCount() {
		return getSelectionIndices().length;
	}
	
	/**
	 * A node below a collapsed node has no row: its check is kept, and shows once it is expanded.
	 */
	public void setSelectionValues(List<TreeFieldNode> selection) {
		deselectAll();
		
		for (TreeFieldNode node : selection) {
			if (getIndex(node) == -1) {
				selected.add(node);
			} else {
				select(getIndex(node));
			}
		}
	}
	
	public void deselectAll() {
		selected.clear();
		
		getField().repaint();
	}
	
	public void delete(TreeFieldNode node) {
		// This node and all its checked descendants, shown or not, are dropped from the checked set.
		Vector<TreeFieldNode> below = new Vector<TreeFieldNode>(Arrays.asList(node));

		for (int n = 0; n != below.size(); n++) {
			selected.remove(below.get(n));
			below.addAll(below.get(n).getChildren());
		}

		super.delete(node);
	}
	
	private class CheckTreeRenderer extends JPanel implements TreeCellRenderer {
		private TreeCellRenderer delegate = new DefaultCellRenderer();
		private JCheckBox checkBox;
		
		public CheckTreeRenderer() {
			checkBox = new JCheckBox();
			checkBox.setOpaque(false);
			
			setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			setOpaque(false);
		}
		
		public void setRenderer(DefaultCellRenderer.CellRenderer renderer) {
			delegate = new DefaultCellRenderer(renderer);
		}
		
		/**
		 * The focus argument is ignored in favour of hasFocus(), which a subclass can redirect to
		 * an enclosing component.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focused) {
			TreeFieldNode node = (TreeFieldNode) value;
			
			Object displayValue = getValueAt(node.getDisplayID(), node);
			// The delegate must return a JLabel, or this cast fails.
			JLabel label = (JLabel) delegate.getTreeCellRendererComponent(tree, displayValue, selected, expanded, leaf, row, CheckTreeField.this.hasFocus());

			label.setOpaque(false);
			
			if (!tree.isEnabled()) {
				if (leaf) {
					label.setDisabledIcon(getLeafIcon());
				} else if (expanded) {
					label.setDisabledIcon(getOpenIcon());
				} else {
					label.setDisabledIcon(getClosedIcon());
				}
			} else {
				if (leaf) {
					label.setIcon(getLeafIcon());
				} else if (expanded) {
					label.setIcon(getOpenIcon());
				} else {
					label.setIcon(getClosedIcon());
				}
			}
			
			checkBox.setSelected(CheckTreeField.this.selected.contains(node));
			
			// Re-adding components this panel already holds moves them rather than duplicating
			// them, so it keeps two children across calls.
			add(checkBox);
			add(label);
			
			return this;
		}
	}
	
	private class CheckTreeEditor extends AbstractCellEditor implements TreeCellEditor {
		private JPanel panel;
		private JCheckBox checkBox;
		private JLabel label;
		
		public CheckTreeEditor() {
			panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			panel.setOpaque(false);
			
			label = new JLabel();
			label.setBorder(new EmptyBorder(3, 3, 3, 3));
			label.setFont(getField().getFont());
			label.setOpaque(false);
			
			checkBox = new JCheckBox();
			checkBox.setOpaque(false);
			// Not focusable, so keyboard focus stays on the tree.
			checkBox.setFocusable(false);
			checkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					int index = getSelectedIndex();
					
					if (checkBox.isSelected()) {
						CheckTreeField.this.select(index);
						// Editing is cancelled rather than stopped, so getCellEditorValue is never
						// consulted.
						fireEditingCanceled();
					} else {
						CheckTreeField.this.deselect(index);
						fireEditingCanceled();
					}
					onSelect();
				}
			});
		}

		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
			TreeFieldNode node = (TreeFieldNode) value;
			
			Object displayValue = getValueAt(node.getDisplayID(), node);
			label.setText(displayValue.toString());
			
			if (!tree.isEnabled()) {
				if (leaf) {
					label.setDisabledIcon(getLeafIcon());
				} else if (expanded) {
					label.setDisabledIcon(getOpenIcon());
				} else {
					label.setDisabledIcon(getClosedIcon());
				}
			} else {
				if (leaf) {
					label.setIcon(getLeafIcon());
				} else if (expanded) {
					label.setIcon(getOpenIcon());
				} else {
					label.setIcon(getClosedIcon());
				}
			}
			
			checkBox.setSelected(CheckTreeField.this.selected.contains(node));
			
			panel.add(checkBox);
			panel.add(label);
			// Laid out here, as nothing validates a tree that paints in a table cell
			panel.setSize(panel.getPreferredSize());
			panel.doLayout();
			
			return panel;
		}
		
		/**
		 * Only a click on the check box edits, which flips the check and ends at once; a click on
		 * the label is left to the tree, which selects the node and expands it on a double-click.
		 */
		public boolean isCellEditable(EventObject event) {
			if (!(event instanceof MouseEvent)) {
				return false;
			}
			MouseEvent mouse = (MouseEvent) event;
			Rectangle bounds = getField().getPathBounds(getField().getPathForLocation(mouse.getX(), mouse.getY()));
			
			return bounds != null && mouse.getX() < bounds.x + checkBox.getPreferredSize().width;
		}

		public Object getCellEditorValue() {
		   // This doesn't need to do anything since editing is canceled
			// on mouse clicks and therefore this method should never be
			// called. It is needed anyway.
		   return null;  
		}
	}
}

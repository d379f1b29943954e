/*
 * Implements a single-line search box that paints a prompt text while it is empty, fires the
 * search event on every text edit and on a click of its icon, and keeps optional cut, copy, paste
 * and change actions enabled to match the selection, the clipboard and the changed state. The
 * constructor builds the text field with a custom paint step and registers one FieldListener for
 * document, caret and mouse events. On the Mac OS X native look and feel it configures the field
 * through client properties; otherwise it embeds an icon label. The promptVisible flag is written
 * by caret updates and read when painting.
 */
package nl.ralraro.jazz.form.field;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.form.FormField;
import nl.ralraro.jazz.form.field.validatable.ValidatableField;
import nl.ralraro.jazz.util.JazzUtil;
import nl.ralraro.jazz.view.PopupMenu;

public class SearchField extends ValidatableField<String> {

	private JTextField textField;
	private JLabel iconLabel;

	private PopupMenu popup;
	private String inputPrompt;
	/**
	 * Starts true and is recomputed on every caret update, so after an edit the prompt shows only
	 * while the text is empty.
	 */
	private boolean promptVisible;

	private Action cutAction;
	private Action copyAction;
	private Action pasteAction;

	private Action onChangeAction;
	private Event onChangeEvent;
	private Event onSearchEvent;

	protected SearchField() {

		// default gui components
		textField = new JTextField() {

			protected void paintComponent(Graphics g) {

				super.paintComponent(g);

				// Painted after the normal paint so the prompt lies over the empty background. The
				// baseline is the height minus the top inset minus the font descent: for height
				// 24, top inset 3 and descent 4, y is 17.
				if (inputPrompt != null && promptVisible) {

					Insets insets = getInsets();

					g.setColor(FormField.Config.getInputPromptColor());
					g.drawString(inputPrompt, insets.left + 2 , getHeight() - insets.top - g.getFontMetrics().getDescent());
				}
			}
		};

		setComponent(textField);

		// defaults
		promptVisible = true;

		// add listeners
		FieldListener fieldListener = new FieldListener();

		textField.getDocument().addDocumentListener(fieldListener);
		textField.addCaretListener(fieldListener);

		// The same test is repeated in setPopupMenu and must agree with it, because iconLabel
		// exists only in the else branch.
		if(JazzUtil.getOperatingSystem() == JazzUtil.OperatingSystem.MAC_OS_X && UIManager.getLookAndFeel().isNativeLookAndFeel()) {

			// Mac OSX
			textField.putClientProperty(s(38, 56), s(0, 6));

			textField.putClientProperty(s(10, 38), new AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					dispatchEvent(onSearchEvent);
				}
			});

		}else {

			iconLabel = new JLabel(new ImageIcon(getClass().getResource("search.png")));
			// Centres the 16-pixel icon vertically: a preferred height of 26 gives y = 5.
			iconLabel.setBounds(6, (textField.getPreferredSize().height - 16) / 2, 18, 18);
			iconLabel.setOpaque(false);
			iconLabel.addMouseListener(fieldListener);

			// The left margin of 20 keeps typed text clear of the icon drawn at x = 6.
			textField.setMargin(new Insets(0, 20, 1, 1));
			textField.add(iconLabel);
		}

		// listen for copy, paste changes, while the field is shown
		JazzUtil.listenToClipboard(textField, new FlavorListener() {

			public void flavorsChanged(FlavorEvent e) {

				// Clipboard changes can arrive before any paste action is set.
				if(pasteAction == null) {
					return;
				}

				pasteAction.setEnabled(((Clipboard) e.getSource()).isDataFlavorAvailable(DataFlavor.stringFlavor));
			}
		});
	}

	public void setPopupMenu(PopupMenu popup) {

		// check for Mac OS X native look and feel
		if(JazzUtil.getOperatingSystem() == JazzUtil.OperatingSystem.MAC_OS_X && UIManager.getLookAndFeel().isNativeLookAndFeel()) {

			// In this branch the popup is handed over as a client property, so this.popup stays
			// null.
			textField.putClientProperty(s(72, 99), popup.getComponent());

		} else {

			this.popup = popup;
			// With a popup set, a press on the icon opens the popup instead of dispatching the
			// search event.
			setIcon(new ImageIcon(getClass().getResource("search-popup.png")));
		}
	}

	/**
	 *
	 * @param icon Icon
	 */
	protected void setIcon(Icon icon) {

		iconLabel.setIcon(icon);
		// A null icon hides the label rather than leaving an empty gap.
		iconLabel.setVisible(icon != null);
	}

	/**
	 * When the field was focussed with navigation, the cursor should be first in line. This is not desirable,
	 * so move it to the end.
	 */
	private void moveCaretToEnd() {

		// The length is taken after stripping trailing spaces, so they stay after the caret while
		// leading spaces count: for "  abc  " the caret goes to 5.
		String text = textField.getText().stripTrailing();
		int caretPosition = text.length();

		textField.setCaretPosition(caretPosition < 0 ? 0 : caretPosition);
	}

	protected void onFocusLost() {

		super.onFocusLost();

		if(pasteAction == null) {
			return;
		}

		// Paste is disabled whenever the field loses focus, so the action only acts while this
		// field has focus.
		pasteAction.setEnabled(false);
	}

	protected void onChange() {

		if(onChangeAction != null) {
			// Follows isChanged, so the action is enabled only while the value differs.
			onChangeAction.setEnabled(isChanged());
		}

		dispatchEvent(onChangeEvent);
	}

	/**
	 *
	 * @param columns int
	 */
	public SearchField(int columns) {

		// Delegates to the no-argument constructor first, so textField exists before the column
		// count is set.
		this();
		textField.setColumns(columns);
	}

	protected JTextField getField() {
		return textField;
	}

	public String getValue() {
		return textField.getText();
	}

	/**
	 *
	 * @param inputPrompt String
	 */
	public void setInputPrompt(String inputPrompt) {
		this.inputPrompt = translate(inputPrompt);
	}

	/**
	 *
	 * @param columns int
	 */
	public void setColumns(int columns) {
		textField.setColumns(columns);
	}

	public boolean isEditable() {
		return textField.isEditable();
	}

	public void setEditable(boolean editable) {

		textField.setEditable(editable);
		// A read-only field is also made unfocusable, so keyboard navigation skips it.
		textField.setFocusable(editable);
	}

	public void cut() {
		textField.cut();
	}

	public void copy() {
		textField.copy();
	}

	public void paste() {
		textField.paste();
	}

	/**
	 *
	 * @param action Action
	 */
	public void setCopyAction(Action action) {

		copyAction = action;
		// The argument must not be null. The action starts disabled and is enabled by later caret
		// updates.
		copyAction.setEnabled(false);
	}

	/**
	 *
	 * @param action Action
	 */
	public void setCutAction(Action action) {

		cutAction = action;
		cutAction.setEnabled(false);
	}

	/**
	 *
	 * @param action Action
	 */
	public void setPasteAction(Action action) {

		pasteAction = action;
		// Starts disabled and is enabled on focus gain or on a clipboard change that offers text.
		pasteAction.setEnabled(false);
	}

	protected void onFocusGained() {

		super.onFocusGained();

		// Deferred so that the clipboard check and the caret move run after the current focus
		// event has been handled.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				// update the paste button
				if(pasteAction != null) {

					Toolkit toolkit = Toolkit.getDefaultToolkit();
					Clipboard clipboard = toolkit.getSystemClipboard();
					pasteAction.setEnabled(clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor));
				}

				moveCaretToEnd();
			}
		});
	}

	/**
	 * 
	 * @param event Event
	 */
	public void setOnChangeEvent(Event event) {
		onChangeEvent = event;
	}

	/**
	 *
	 * @param onChangeAction Action
	 */
	public void setOnChangeAction(Action onChangeAction) {

		this.onChangeAction = onChangeAction;
		// The argument must not be null. The action starts disabled until onChange finds the field
		// changed.
		this.onChangeAction.setEnabled(false);
	}

	/**
	 * 
	 * @param event Event
	 */
	public void setOnSearchEvent(Event event) {
		onSearchEvent = event;
	}

	/**
	 * One instance serves document, caret and icon mouse events for this field.
	 */
	private class FieldListener extends MouseAdapter implements DocumentListener, CaretListener {

		public void caretUpdate(CaretEvent e) {

			boolean enabled = false;

			String text = textField.getSelectedText();

			// getSelectedText returns null when nothing is selected, so cut and copy are disabled
			// without a selection.
			if(text != null && !text.isEmpty()) {
				enabled = true;
			}

			if(cutAction != null) {
				cutAction.setEnabled(enabled);
			}

			if(copyAction != null) {
				copyAction.setEnabled(enabled);
			}

			// show the input prompt only when the field is empty
			text = textField.getText();
			promptVisible = (text == null || text.isEmpty());
		}

		public void mousePressed(MouseEvent e) {

			// show popup menu
			if(popup == null) {
				// Without a popup, clicking the icon runs the search directly. With a popup, the
				// menu opens just below the field.
				dispatchEvent(onSearchEvent);
			}else {
				popup.getComponent().show(textField, 0, textField.getBounds().height);
			}
		}

		public void mouseEntered(MouseEvent e) {
			// The pointer turns into an arrow over the icon and back into a text cursor when it
			// leaves.
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		public void mouseExited(MouseEvent e) {
			setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		}

		public void insertUpdate(DocumentEvent e) {
			// Every insert, removal or attribute change dispatches the search event, so searching
			// follows each keystroke.
			dispatchEvent(onSearchEvent);
		}

		public void changedUpdate(DocumentEvent e) {
			dispatchEvent(onSearchEvent);
		}

		public void removeUpdate(DocumentEvent e) {
			dispatchEvent(onSearchEvent);
		}
	}

	private static String strings = "waevgl*tjcNPa|pBmah`*Waevgl*Bmj`Egpmkj"
		+ "NPa|pBmah`*revmejpwaevgl)tktqt*tjcNPa|pBmah`*Waevgl*Bmj`Tktqt";

	static {
		// Runs once when the class loads, before any constructor calls s.
		char[] tmpChars = strings.toCharArray();
		
		for (int i=0; i<99; i++) {
			tmpChars[i] ^= 0x4;
		}
		
		strings = String.copyValueOf(tmpChars);
	}

	private static String s(int start, int end) {
		return strings.substring(start, end);
	}
}

/*
 * Shows an Image as the icon of a JLabel, fixed as a read-only, unfocusable, non-scrollable field.
 * The label's icon holds the image: setValue sets the icon and getValue reads it back. Mouse hover
 * shows a hand cursor only while a click event is set, and change and click notifications go to
 * the stored events.
 */
package nl.ralraro.jazz.form.field;

import java.awt.Cursor;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.form.field.scrollable.ScrollableField;

public class ImageField extends ScrollableField<Image> {
	private JLabel field;
	private Event clickEvent;
	private Event changeEvent;

	@Override
	public void setValue(Image value) {
		if (value == null) {
			field.setIcon(null);
		} else {
			// Wrapping the image in an ImageIcon is what lets getValue unwrap it again.
			field.setIcon(new ImageIcon(value));
		}

		// The label is updated first, so getValue returns the new image from this call on.
		super.setValue(value);
	}

	@Override
	protected void onMouseEnter() {
		// Without a click event the image is not clickable, so the cursor stays unchanged.
		if (clickEvent == null) {
			return;
		}

		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	@Override
	protected void onMouseLeave() {
		if (clickEvent == null) {
			return;
		}

		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public ImageField() {
		// createField is called from the constructor, so a subclass override runs before that
		// subclass's own fields are set.
		this.field = createField();

		setComponent(field);
		setScrollable(false);
		setFocusable(false);
		setReadonly(true);
	}

	public ImageField(String bindID) {
		this();

		setBindID(bindID);
	}

	protected JLabel createField() {
		return new JLabel();
	}

	protected JLabel getField() {
		return field;
	}

	/**
	 * @return Value, <code>null</code> when no image is set
	 */
	@Override
	public Image getValue() {
		// The cast holds because setValue sets only ImageIcon instances or null.
		ImageIcon icon = (ImageIcon) field.getIcon();
		return icon == null ? null : icon.getImage();
	}

	/**
	 * Set a listener supplier for processing the 'onChange' event.
	 * 
	 * @param onChangeEvent
	 *            On change event
	 */
	public void setOnChangeEvent(Event onChangeEvent) {
		this.changeEvent = onChangeEvent;
	}

	/**
	 * Sets a listener for processing the 'onclick' event
	 * 
	 * @param onClickEvent
	 *            On click
	 */
	public void setOnClickEvent(Event onClickEvent) {
		this.clickEvent = onClickEvent;
	}

	@Override
	protected void onChange() {
		dispatchEvent(changeEvent);
	}

	@Override
	protected void onClick() {
		dispatchEvent(clickEvent);
	}
}

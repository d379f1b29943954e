package nl.ralraro.jazz.form.field.html;

import java.awt.Desktop;
import java.awt.Font;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

import nl.ralraro.jazz.form.field.scrollable.ScrollableField;

/**
 * The {@link HypertextField} is a {@link ScrollableField} that is able
 *  to render HTML
 */
public class HypertextField extends ScrollableField<String> {
	private static final Logger LOGGER;
	
	/**
	 * String table used by this class
	 */
	private static String strings;
	
	/**
	 * String table used by the listener
	 */
	private static String listenerStrings;
	
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < 72; i++) {
			chars[i] ^= 0x22;
		}
		strings = String.copyValueOf(chars);
		LOGGER = Logger.getLogger(strings.substring(0, 17));
	}
	
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < 39; i++) {
			chars[i] ^= 0x33;
		}
		listenerStrings = String.copyValueOf(chars);
	}
	
	/**
	 * The editor used to render the url
	 */
	private JEditorPane editor;
	
	/**
	 * If Desktop support should be used, otherwise
	 * a HyperlinkEvent will be dispatched
	 */
	private boolean useDesktopSupport;
	
	@Override
	public void setValue(String value) {
		value = translate(value);
		if (value != null) {
			editor.setText(value);
			super.setValue(value);
			editor.setCaretPosition(0);
		} else {
			editor.setText("");
			super.setValue(value);
			editor.setCaretPosition(0);
		}
	}
	
	public HypertextField() {
		editor = createField();
		editor.setFocusable(false);
		setComponent(editor);
		editor.setContentType(strings.substring(63, 72));
		editor.setEditable(false);
		editor.setOpaque(false);
		setReadonly(true);
		setUseDesktopSupport(Desktop.isDesktopSupported());
		
		Font uiFont = UIManager.getFont(strings.substring(53, 63));
		StringBuilder rule = new StringBuilder(strings.substring(33, 53));
		rule.append(uiFont.getFamily());
		rule.append(strings.substring(19, 21));
		rule.append(strings.substring(22, 33));
		rule.append(uiFont.getSize());
		rule.append(strings.substring(17, 22));
		((HTMLDocument)editor.getDocument()).getStyleSheet().addRule(rule.toString());
		//Add listener
		editor.addHyperlinkListener(new FieldListener());
	}
	
	public HypertextField(String bindID) {
		this();
		setBindID(bindID);
	}
	
	protected JEditorPane createField() {
		return new JEditorPane();
	}
	
	protected JEditorPane getField() {
		return editor;
	}
	
	@Override
	public final boolean isScrollable() {
		return true;
	}
	
	/**
	 * If true this HypertextField will use {@link java.awt.Desktop} to handle
	 *  user interaction
	 * @param use
	 */
	public void setUseDesktopSupport(boolean use) {
		this.useDesktopSupport = use;
	}
	
	/**
	 * Called when user hovers over the html
	 */
	protected void onHyperlinkEntered() { }
	
	/**
	 * Called when user stops hovering over the html
	 */
	protected void onHyperlinkExited() { }
	
    /**
     * Called when the user clicks a hypertext link and no desktop support is used.
     */
    protected void onHyperlinkClicked(String description, URL url) {
    	dispatchEvent(new HyperlinkEvent(description, url));
    }
	
    /**
     * {@link HypertextField} listener class
     */
	private class FieldListener implements HyperlinkListener {

		@Override
		public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent e) {
			javax.swing.event.HyperlinkEvent.EventType type = e.getEventType();
			if (type == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
				if (!useDesktopSupport) {
					onHyperlinkClicked(e.getDescription(), e.getURL());
				} else {
					if (e.getURL() == null) {
						return;
					}
					String url = e.getURL().toString();
					try {
						if (url.indexOf('@') != -1) { //E-mail
							if (!url.startsWith(listenerStrings.substring(32, 39))) {
								url = listenerStrings.substring(32, 39) + url;
							}
							Desktop.getDesktop().mail(new URI(url));
						} else {
							if (url.startsWith(listenerStrings.substring(21, 26))) {
								Desktop.getDesktop().open(new File(e.getURL().toURI()));
							} else if (url.startsWith(listenerStrings.substring(26, 32))) {
								Desktop.getDesktop().browse(new URI(url));
							} else {
								if (!url.startsWith(listenerStrings.substring(14, 19))) {
									url = listenerStrings.substring(14, 21) + url;
								}
								Desktop.getDesktop().browse(new URI(url));
							}
						}
					} catch (Exception ex) { //Whatever can go wrong, it should not shock the application
						LOGGER.log(Level.WARNING, listenerStrings.substring(0, 14), ex.getCause());
					}
				}
			} else if (e.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ENTERED) {
				onHyperlinkEntered();
			} else if (e.getEventType() == javax.swing.event.HyperlinkEvent.EventType.EXITED) {
				onHyperlinkExited();
			}
		}
	}
}

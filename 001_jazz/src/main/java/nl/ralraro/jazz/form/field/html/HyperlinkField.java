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

import nl.ralraro.jazz.form.FormField;

/**
 * Field that displays a valid HTML link
 */
public class HyperlinkField extends FormField<URL> {
	private static final Logger LOGGER = Logger.getLogger(HyperlinkField.class.getName());
	
	/**
	 * The editor used to render the url
	 */
	private JEditorPane editor;
	
	/**
	 * If Desktop support should be used, otherwise
	 * a HyperlinkEvent will be dispatched
	 */
	private boolean useDesktopSupport;
	
	/**
	 * The optional display-text for the url
	 */
	private String text;
	
	/**
	 * The <b>url</b> as a String which is used
	 * to generate the link
	 */
	private String urlText;
	
	private String buildHtml() {
		StringBuffer sb = new StringBuffer("<a href=\"");
		sb.append(urlText);
		sb.append("\">");
		if (text != null) {
			sb.append(text);
		} else {
			if (urlText != null) {
				sb.append(urlText);
			} else {
				sb.append("");
			}
		}
		sb.append("</a>");
		return sb.toString();
	}
	
	@Override
	public void setValue(URL value) {
		if (value != null) {
			urlText = value.toString();
			editor.setText(buildHtml());
			super.setValue(value);
		} else {
			urlText = null;
			editor.setText("");
			super.setValue(value);
		}
	}
	
	public HyperlinkField() {
		editor = createField();
		editor.setFocusable(false);
		setComponent(editor);
		editor.setContentType("text/html");
		editor.setEditable(false);
		editor.setOpaque(false);
		setReadonly(true);
		setUseDesktopSupport(Desktop.isDesktopSupported());
		Font defaultFont = UIManager.getFont("Label.font");
		StringBuilder rule = new StringBuilder("body { font-family: ");
		rule.append(defaultFont.getFamily());
		rule.append("; ");
		rule.append("font-size: ");
		rule.append(defaultFont.getSize());
		rule.append("pt; }");
		((HTMLDocument)editor.getDocument()).getStyleSheet().addRule(rule.toString());
		//Add listener
		editor.addHyperlinkListener(new FieldListener());
	}
	
	public HyperlinkField(String bindID) {
		this();
		setBindID(bindID);
	}
	
	protected JEditorPane createField() {
		return new JEditorPane();
	}
	
	protected JEditorPane getField() {
		return editor;
	}
	
	public void setText(String text) {
		this.text = translate(text);
		editor.setText(buildHtml());
	}
	
	/**
	 * If true this HyperlinkField will use {@link java.awt.Desktop} to handle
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
     * {@link HyperlinkField} listener class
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
							if (!url.startsWith("mailto:")) {
								url = "mailto:" + url;
							}
							Desktop.getDesktop().mail(new URI(url));
						} else {
							if (url.startsWith("file:")) {
								Desktop.getDesktop().open(new File(e.getURL().toURI()));
							} else if (url.startsWith("https:")) {
								Desktop.getDesktop().browse(new URI(url));
							} else {
								if (!url.startsWith("http:")) {
									url = "http://" + url;
								}
								Desktop.getDesktop().browse(new URI(url));
							}
						}
					} catch (Exception ex) { //Whatever can go wrong, it should not shock the application
						LOGGER.log(Level.WARNING, "Cannot open link", ex);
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

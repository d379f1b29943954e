package nl.ralraro.jazz.form.field.html;

import java.net.URL;

import nl.ralraro.jazz.Event;

/**
 * This <code>Event</code> is dispatched by a {@link HyperlinkField} or
 * {@link HypertextField} when the user clicks a link and no desktop support
 * is used; it carries the link's description and url.
 */
public class HyperlinkEvent extends Event<javax.swing.event.HyperlinkEvent.EventType> {

    private String description;
    private URL url;

    public HyperlinkEvent(String description, URL url) {
        super(javax.swing.event.HyperlinkEvent.EventType.ACTIVATED);
        this.description = description;
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public URL getURL() {
        return url;
    }

}

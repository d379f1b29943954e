package nl.ralraro.jazz.form.field.button;

import javax.swing.Icon;

import nl.ralraro.jazz.action.Action;

/**
 * Creates an button containing only an image and no text. Note, when using
 * actions make sure to set the correct icon to use within the action.
 * 
 */
public class ImageButton extends PushButton {

    /**
     * Creates a new push button.
     * 
     * @param icon
     *            the icon to use.
     */
    public ImageButton(Icon icon) {
        // Starts with empty text, and setText below ignores any later text, so only the icon
        // shows.
        super("");

        setIcon(icon);

        configure();
    }

    /**
     * Creates a new push button.
     * 
     * @param action
     *            the action to use.
     */
    public ImageButton(Action action) {
        super(action);

        // Action text is hidden so only the action's icon shows, as the class note asks.
        hideActionText();

        configure();
    }

    /**
     * Configures the field as a plain, unfocusable image button.
     */
    private void configure() {
        // Never takes focus and paints only its icon, with rollover still enabled. Runs last in
        // both constructors.
        getField().setRequestFocusEnabled(false);
        getField().setContentAreaFilled(false);
        getField().setBorderPainted(false);
        getField().setFocusPainted(false);
        getField().setFocusable(false);
        getField().setRolloverEnabled(true);
    }

    /**
     * Disable the possibility to set text other than empty text.
     * 
     * @param text
     *            the text, which will be ignored.
     */
    @Override
    protected void setText(String text) {

    }
}

package nl.ralraro.jazz.event;

import nl.ralraro.jazz.Event;

/**
 * This <code>Event</code> carries a message to be shown to the user: a PLAIN
 * message in the status bar, the others in a message dialog.
 */
public class MessageEvent extends Event<MessageEvent.MessageEventType> {

    /**
     * The <code>MessageEventType</code> enumeration indicates the type of
     * <code>MessageEvent</code>. <code>ordinal() - 1</code> is the matching
     * <code>JOptionPane</code> message type.
     */
    public enum MessageEventType { PLAIN, ERROR, INFORMATION, WARNING, QUESTION };

    private String message;

    public MessageEvent(MessageEventType type) {
        super(type);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}

package nl.ralraro.jazz.dialog;

/**
 * The <code>MessageType</code> of a dialog: which icon the dialog shows with its message.
 * The order follows <code>javax.swing.JOptionPane</code>, whose message type is this
 * type's ordinal minus one (PLAIN is <code>JOptionPane.PLAIN_MESSAGE</code>).
 * @see javax.swing.JOptionPane
 */
public enum MessageType {
    PLAIN, ERROR, INFORMATION, WARNING, QUESTION
}

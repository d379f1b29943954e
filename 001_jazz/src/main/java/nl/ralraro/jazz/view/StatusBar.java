/*
 * Shows a one-line message, optionally with an icon, in a bevel-bordered label. String messages
 * pass through JazzUtil.translate, while Message objects use toString.
 */
package nl.ralraro.jazz.view;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.ralraro.jazz.i18n.Message;
import nl.ralraro.jazz.util.JazzUtil;

/**
 * Status bar. Usually displayed at bottom of view. 
 *
 */
public class StatusBar
{
    /**
     * This initializer calls createComponent during construction, which also assigns label. An
     * override that does not set label leaves it null for setMessage and setMessageIcon.
     */
    private JComponent component = createComponent();
    private JLabel label;
    
    protected JComponent createComponent()
    {
        // A single space gives the label a line of text, so it keeps that height before any
        // message is set.
        label = new JLabel(" ");
        label.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLoweredBevelBorder(),
            BorderFactory.createEmptyBorder(1, 3, 1, 3)));
        label.setHorizontalAlignment(JLabel.LEFT);
        label.setOpaque(true);
        
        return label;
    }

    public JComponent getComponent()
    {
        return component;
    }

    public void setMessageIcon(Icon icon)
    {
        label.setIcon(icon);
    }

    public void setMessage(String message)
    {
        label.setText(JazzUtil.translate(message));
    }

    public void setMessage(Message message)
    {
        label.setText(message.toString());
    }
    
    protected Icon getResourceAsIcon(String resource)
    {
        return JazzUtil.getResourceAsIcon(resource);
    }
}

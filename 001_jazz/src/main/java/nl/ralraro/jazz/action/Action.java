package nl.ralraro.jazz.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.util.JazzUtil;

/**
 * The <code>Action</code> class
 * 
 * See <code>javax.swing.Action</code>.
 * @see javax.swing.Action
 */
public class Action extends AbstractAction {
    
    private ActionGroup group;
    
    private Event event;
    
    /**
     * Creates an <code>Action</code>.
     * 
     * @param   event   event of the Action
     */
    public Action(Event event) {
        
        this.event = event;
        
        setText(strings.substring(0, 0));
    }
    
    public final void actionPerformed(ActionEvent evt) {
        
    }
    
    public final Event getEvent() {
        
        return event;
    }
    
    void setGroup(ActionGroup group) {
        this.group = group;
    }
    
    ActionGroup getGroup() {
        return group;
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        
        super.setEnabled(enabled);
        
        /*
         * If this action belongs to a mutually exclusive group then put
         * the group on enabled
         */
        if (enabled && group != null && group.isMutuallyExclusive()) {
            group.setEnabledAction(this);
        }
    }
    
    /**
     * Gets the text of the binding.
     * 
     * @return  text of the binding
     */
    public final String getText() {
        
        return (String)getValue(strings.substring(0, 4));
    }
    
    /**
     * Sets the text for the binding.
     * 
     * @param   text    new text
     */
    public void setText(String text) {
        
        /* Create mnemonic from text */
        JazzUtil.Mnemonic mnemonic = JazzUtil.createMnemonic(text);
        
        /* Setup the mnemonic */
        putValue(strings.substring(34, 45), mnemonic.getMnemonic());
        putValue(strings.substring(4, 34), mnemonic.getIndex());
        putValue(strings.substring(0, 4), mnemonic.getText());
    }
    
    /**
     * Gets the accelerator of the binding.
     * 
     * @return  accelerator of the binding
     */
    public KeyStroke getAccelerator() {
        
        return (KeyStroke)getValue(strings.substring(45, 59));
    }
    
    /**
     * Sets the accelerator of this action.
     * 
     * @param   keyStroke   new accelerator
     */
    public void setAccelerator(KeyStroke keyStroke) {
        
        putValue(strings.substring(45, 59), keyStroke);
    }
    
    /**
     * Gets the mnemonic of the binding.
     * 
     * @return  mnemonic of the binding
     */
    public int getMnemonic() {
        
        return (Integer)getValue(strings.substring(34, 45));
    }
    
    /**
     * Gets the mnemonic index of the binding. The mnemonic index defines on which character of the text
     * the mnemonic should be activated.
     * 
     * @return  mnemonic index of the binding
     */
    public int getMnemonicIndex() {
        
        return (Integer)getValue(strings.substring(4, 34));
    }
    
    /**
     * Gets the small icon of the binding.
     * 
     * @return  small icon of the binding
     */
    public Icon getSmallIcon() {
        
        return (Icon)getValue(strings.substring(59, 68));
    }
    
    /**
     * Sets the small icon of the binding.
     * 
     * @param   smallIcon   small icon
     */
    public void setSmallIcon(Icon smallIcon) {
        
        putValue(strings.substring(59, 68), smallIcon);
    }
    
    /**
     * Gets the large icon of the binding.
     * 
     * @return  large icon of the binding
     */
    public Icon getLargeIcon() {
        
        return (Icon)getValue(strings.substring(68, 85));
    }
    
    /**
     * Sets the large icon of the binding.
     * 
     * @param   largeIcon   large icon
     */
    public void setLargeIcon(Icon largeIcon) {
        
        putValue(strings.substring(68, 85), largeIcon);
    }
    
    /**
     * Gets the tool tip of the binding.
     * 
     * @return  tool tip of the binding
     */
    public String getShortDescription() {
        
        return (String)getValue(strings.substring(85, 101));
    }
    
    /**
     * Sets the tool tip of the binding.
     * 
     * @param   toolTip new tool tip
     */
    public void setShortDescription(String toolTip) {
        
        putValue(strings.substring(85, 101), JazzUtil.translate(toolTip));
    }
    
    /**
     * Gets the long description of the binding.
     * 
     * @return  long description of the binding
     */
    public String getLongDescription() {
        
        return (String)getValue(strings.substring(101, 116));
    }
    
    /**
     * Sets the long description of the binding.
     * 
     * @param   description new long description
     */
    public void setLongDescription(String description) {
        
        putValue(strings.substring(101, 116), JazzUtil.translate(description));
    }

    protected final Icon getResourceAsIcon(String resource)  {
        
        return JazzUtil.getResourceAsIcon(resource);
    }
    
    /* Decoded string constants */

private static String strings;
    
    static {
        
        char[] data = "".toCharArray();
        
        for (int i = 0; i < data.length; i++) {
            data[i] ^= 47;
        }
        
        strings = String.copyValueOf(data);
    }
}

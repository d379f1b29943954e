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
        
        setText("");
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
        
        return (String)getValue(NAME);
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
        putValue(MNEMONIC_KEY, mnemonic.getMnemonic());
        putValue(DISPLAYED_MNEMONIC_INDEX_KEY, mnemonic.getIndex());
        putValue(NAME, mnemonic.getText());
    }
    
    /**
     * Gets the accelerator of the binding.
     * 
     * @return  accelerator of the binding
     */
    public KeyStroke getAccelerator() {
        
        return (KeyStroke)getValue(ACCELERATOR_KEY);
    }
    
    /**
     * Sets the accelerator of this action.
     * 
     * @param   keyStroke   new accelerator
     */
    public void setAccelerator(KeyStroke keyStroke) {
        
        putValue(ACCELERATOR_KEY, keyStroke);
    }
    
    /**
     * Gets the mnemonic of the binding.
     * 
     * @return  mnemonic of the binding
     */
    public int getMnemonic() {
        
        return (Integer)getValue(MNEMONIC_KEY);
    }
    
    /**
     * Gets the mnemonic index of the binding. The mnemonic index defines on which character of the text
     * the mnemonic should be activated.
     * 
     * @return  mnemonic index of the binding
     */
    public int getMnemonicIndex() {
        
        return (Integer)getValue(DISPLAYED_MNEMONIC_INDEX_KEY);
    }
    
    /**
     * Gets the small icon of the binding.
     * 
     * @return  small icon of the binding
     */
    public Icon getSmallIcon() {
        
        return (Icon)getValue(SMALL_ICON);
    }
    
    /**
     * Sets the small icon of the binding.
     * 
     * @param   smallIcon   small icon
     */
    public void setSmallIcon(Icon smallIcon) {
        
        putValue(SMALL_ICON, smallIcon);
    }
    
    /**
     * Gets the large icon of the binding.
     * 
     * @return  large icon of the binding
     */
    public Icon getLargeIcon() {
        
        return (Icon)getValue(LARGE_ICON_KEY);
    }
    
    /**
     * Sets the large icon of the binding.
     * 
     * @param   largeIcon   large icon
     */
    public void setLargeIcon(Icon largeIcon) {
        
        putValue(LARGE_ICON_KEY, largeIcon);
    }
    
    /**
     * Gets the tool tip of the binding.
     * 
     * @return  tool tip of the binding
     */
    public String getShortDescription() {
        
        return (String)getValue(SHORT_DESCRIPTION);
    }
    
    /**
     * Sets the tool tip of the binding.
     * 
     * @param   toolTip new tool tip
     */
    public void setShortDescription(String toolTip) {
        
        putValue(SHORT_DESCRIPTION, JazzUtil.translate(toolTip));
    }
    
    /**
     * Gets the long description of the binding.
     * 
     * @return  long description of the binding
     */
    public String getLongDescription() {
        
        return (String)getValue(LONG_DESCRIPTION);
    }
    
    /**
     * Sets the long description of the binding.
     * 
     * @param   description new long description
     */
    public void setLongDescription(String description) {
        
        putValue(LONG_DESCRIPTION, JazzUtil.translate(description));
    }

    protected final Icon getResourceAsIcon(String resource)  {
        
        return JazzUtil.getResourceAsIcon(resource);
    }
}

package nl.ralraro.jazz.view;

import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.util.JazzUtil;

/**
 * Radio button menu item.
 *
 */
public class RadioMenuItem
{
    private JRadioButtonMenuItem component;
    private Event event;
    
    public RadioMenuItem(String text)
    {
        JazzUtil.Mnemonic mnemonic = JazzUtil.createMnemonic(text);
        component = new JRadioButtonMenuItem(mnemonic.getText());
        component.setMnemonic(mnemonic.getMnemonic());
        component.setDisplayedMnemonicIndex(mnemonic.getIndex());
    }

    public RadioMenuItem(Action action)
    {
        component = new JRadioButtonMenuItem(action);
        event = action.getEvent();
    }

    public JRadioButtonMenuItem getComponent()
    {
        return component;
    }

    /**
     * @return the text
     */
    public String getText()
    {
        return component.getText();
    }

    /**
     * Returns event for this item. Event will be posted when selecting on
     * this item. 
     * 
     * @return The Event
     */
    public Event getEvent()
    {
        return event;
    }

    /**
     * Set event that will be posted when clicking on this item. 
     * 
     * @param event Event to post
     */
    public void setEvent(Event event)
    {
        this.event = event;
    }

    //*************** Properties ***************

    /**
     * Is this menu item enabled?
     * @return <code>true</code> is enabled
     */
    public boolean isEnabled()
    {
        return component.isEnabled();
    }

    /**
     * Set enabled.
     * @param enabled <code>true</code> if enabled
     */
    public void setEnabled(boolean enabled)
    {
        this.component.setEnabled(enabled);
    }

    /**
     * Is radio button selected?
     * @return <code>true</code> is selected
     */
    public boolean isSelected()
    {
        return this.component.isSelected();
    }

    /**
     * Set selected.
     * @param selected <code>true</code> to select
     */
    public void setSelected(boolean selected)
    {
        this.component.setSelected(selected);
    }

    /**
     * @return the accelerator used by the menu item.
     */
    public KeyStroke getAccelerator()
    {
        return component.getAccelerator();
    }

    /**
     * Sets the accelerator that will invoke the menu item.
     * @param stroke The accelerator to use
     */
    public void setAccelerator(KeyStroke stroke)
    {
        component.setAccelerator(stroke);
    }

    /**
     * Return the keyboard mnemonic from the current model.
     * @return the keyboard mnemonic from the current model
     */
    public int getMnemonic()
    {
        return component.getMnemonic();
    }

    /**
     * Returns the character in the text to decorate with the mnemonic. 
     * @return the index into the <code>String</code> to decorate
     */
    public int getMnemonicIndex()
    {
        return component.getDisplayedMnemonicIndex();
    }

    /**
     * @return the icon
     */
    public Icon getIcon()
    {
        return component.getIcon();
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(Icon icon)
    {
        component.setIcon(icon);
    }
}

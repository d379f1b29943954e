package nl.ralraro.jazz.view;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.View;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.util.JazzUtil;

/**
 * Menu. May contain menu's and menu items.
 *
 */
public class Menu
{
    private View view;
    private JMenu menuComponent;
    private Menu parentMenu;
    private ButtonGroup buttonGroup = new ButtonGroup();
    
    private void dispatchEvent(Event event)
    {
        if(view != null)
        {
            view.postEvent(event);
        }
        else
        {
            parentMenu.dispatchEvent(event);
        }
    }
    
    private Menu()
    {
        // no args constructor
    }

    public Menu(String text)
    {
        this();
        JazzUtil.Mnemonic mnemonic = JazzUtil.createMnemonic(text);
        menuComponent = new JMenu(mnemonic.getText());
        menuComponent.setMnemonic(mnemonic.getMnemonic());
        menuComponent.setDisplayedMnemonicIndex(mnemonic.getIndex());
    }

    public Menu(Action action)
    {
        this();
        menuComponent = new JMenu(action);
    }

    public JMenu getComponent()
    {
        return menuComponent;
    }

    void setView(View view)
    {
        this.view = view;
    }
    
    void setParentMenu(Menu menu)
    {
        this.parentMenu = menu;
    }
    
    public boolean isEnabled()
    {
        return menuComponent.isEnabled();
    }

    public void setEnabled(boolean enabled)
    {
        menuComponent.setEnabled(enabled);
    }

    /**
     * Return the keyboard mnemonic from the current model.
     * @return the keyboard mnemonic from the current model
     */
    public int getMnemonic()
    {
        return menuComponent.getMnemonic();
    }

    /**
     * Returns the character in the text to decorate with the mnemonic. 
     * @return the index into the <code>String</code> to decorate
     */
    public int getMnemonicIndex()
    {
        return menuComponent.getDisplayedMnemonicIndex();
    }

    /**
     * @return the icon
     */
    public Icon getIcon()
    {
        return menuComponent.getIcon();
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(Icon icon)
    {
        menuComponent.setIcon(icon);
    }

    public void addMenu(Menu menu)
    {
        menuComponent.add(menu.getComponent());
        menu.setParentMenu(this);
    }

    public void addMenuItem(MenuItem item)
    {
        addItem(item.getComponent(), item::getEvent);
    }

    public void addCheckMenuItem(CheckMenuItem item)
    {
        addItem(item.getComponent(), item::getEvent);
    }

    public void addRadioMenuItem(RadioMenuItem item)
    {
        addItem(item.getComponent(), item::getEvent);
        buttonGroup.add(item.getComponent());
    }

    public void addSeparator()
    {
        menuComponent.addSeparator();
    }
    
    /**
     * The item's event is read at each click, so an event set after adding is posted.
     */
    private void addItem(JMenuItem menuItem, final Supplier<Event> event)
    {
        menuItem.addActionListener(new AbstractAction() 
        {
            public void actionPerformed(ActionEvent e)
            {
                dispatchEvent(event.get());
            }
        });
        menuComponent.add(menuItem);
    }
}

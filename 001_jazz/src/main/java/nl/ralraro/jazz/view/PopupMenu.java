/*
 * Builds a Swing popup menu whose items post their events straight to the view given at
 * construction. Submenus added through addMenu receive that view and dispatch through it
 * themselves. All radio items added here share one button group, so selecting one deselects the
 * others.
 */
package nl.ralraro.jazz.view;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.View;

/**
 * Popup menu. 
 *
 */
public class PopupMenu
{
    private View view;
    private JPopupMenu popup;
    private ButtonGroup buttonGroup;
    
    public PopupMenu(View view)
    {
        this.view = view;
        popup = new JPopupMenu();
        // There is one group per popup, so radio items in different popups are not mutually
        // exclusive.
        buttonGroup = new ButtonGroup();
    }

    public JPopupMenu getComponent()
    {
        return popup;
    }
    
    public void addMenu(Menu menu)
    {
        menu.setView(view);
        popup.add(menu.getComponent());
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
        popup.addSeparator();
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
                // Unlike Menu there is no parent lookup, since a popup item always posts to this
                // popup's view.
                view.postEvent(event.get());
            }
        });
        popup.add(menuItem);
    }
}

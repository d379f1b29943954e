package nl.ralraro.jazz.view;

import java.awt.event.ActionEvent;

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
        addItem(item.getComponent(), item.getEvent());
    }

    public void addCheckMenuItem(CheckMenuItem item)
    {
        addItem(item.getComponent(), item.getEvent());
    }

    public void addRadioMenuItem(RadioMenuItem item)
    {
        addItem(item.getComponent(), item.getEvent());
        buttonGroup.add(item.getComponent());
    }

    public void addSeparator()
    {
        popup.addSeparator();
    }
    
    private void addItem(JMenuItem menuItem, final Event event)
    {
        menuItem.addActionListener(new AbstractAction()  
        {  
            public void actionPerformed(ActionEvent e)  
            {
                view.postEvent(event);
            }
        });
        popup.add(menuItem);
    }
}

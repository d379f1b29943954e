/*
 * Wraps a Swing menu bar; each top-level menu added receives the bar's view, through which its
 * items and nested submenus post their events.
 */
package nl.ralraro.jazz.view;

import javax.swing.Box;
import javax.swing.JMenuBar;

import nl.ralraro.jazz.View;

/**
 * Menu bar. 
 *
 */
public class MenuBar
{
    private JMenuBar component;
    private View view;
    
    public MenuBar(View view)
    {
        this.view = view;
        component = new JMenuBar();
    }

    public JMenuBar getComponent()
    {
        return component;
    }

    public void addMenu(Menu menu)
    {
        menu.setView(view);
        component.add(menu.getComponent());
    }
    
    public void setHelpMenu(Menu menu)
    {
        // The glue takes up spare width, which pushes the help menu to the right end.
        component.add(Box.createHorizontalGlue());
        addMenu(menu);
    }
}

package nl.ralraro.jazz.form.field.scrollable;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.ralraro.jazz.form.FormControl;

/**
 * A form field whose component sits inside a scroll pane while the field is
 * scrollable (the default). {@link #getComponent()} then returns the scroll
 * pane; focus is always taken by the component inside it, the focus component
 * of this control. Being a control, it may hold fields of its own (as the
 * editor of a combo field).
 */
public abstract class ScrollableField<V> extends FormControl<V> {

    /**
     * The corners of the scroll pane; each name is the matching
     * {@link javax.swing.ScrollPaneConstants} key.
     */
    public enum ScrollBarCorner {
        LOWER_LEFT_CORNER, LOWER_RIGHT_CORNER, UPPER_LEFT_CORNER, UPPER_RIGHT_CORNER,
        LOWER_LEADING_CORNER, LOWER_TRAILING_CORNER, UPPER_LEADING_CORNER, UPPER_TRAILING_CORNER
    };

    private boolean scrollable = true;

    /**
     * The viewport asks the field for its preferred size.
     */
    private JScrollPane scrollPane = new JScrollPane();

    {
        scrollPane.setViewport(new JViewport() {
            @Override
            public Dimension getPreferredSize() {
                if (isPreferredSizeSet() || getView() == null) {
                    return super.getPreferredSize();
                }
                return getPreferredViewportSize();
            }
        });
        scrollPane.getViewport().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                onViewportChanged();
            }
        });
    }

    @Override
    protected void setComponent(JComponent component) {
        super.setComponent(component);
        if (scrollable) {
            scrollPane.setViewportView(component);
        }
    }

    /**
     * Returns the scroll pane while the field is scrollable, otherwise the
     * component of the field itself.
     */
    @Override
    public JComponent getComponent() {
        return isScrollable() ? scrollPane : super.getComponent();
    }

    @Override
    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        scrollPane.setViewportView(scrollable ? super.getComponent() : null);
    }

    /**
     * Sets a titled border, with the translated title, around the scroll pane.
     */
    public void setTitle(String title) {
        scrollPane.setBorder(new TitledBorder(translate(title)));
    }

    public void setRowHeader(JViewport rowHeader) {
        scrollPane.setRowHeader(rowHeader);
    }

    public void setCorner(ScrollBarCorner corner, Component component) {
        scrollPane.setCorner(corner.name(), component);
    }

    /**
     * Returns the component inside the scroll pane, which takes the focus.
     */
    @Override
    public JComponent getFocusComponent() {
        return super.getComponent();
    }

    /**
     * Called whenever the size, extent or position of the viewport changes.
     */
    protected void onViewportChanged() {
    }

    /**
     * Returns the preferred size of the viewport; by default the preferred
     * scrollable viewport size of a {@link Scrollable} component, otherwise
     * its preferred size.
     */
    protected Dimension getPreferredViewportSize() {
        JComponent view = super.getComponent();
        if (view instanceof Scrollable) {
            return ((Scrollable) view).getPreferredScrollableViewportSize();
        }
        return view.getPreferredSize();
    }
}

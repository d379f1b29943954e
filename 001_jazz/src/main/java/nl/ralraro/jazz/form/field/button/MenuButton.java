package nl.ralraro.jazz.form.field.button;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.view.PopupMenu;

/**
 * A toolbar button that has a popup menu on the arrow.
 * <p />
 * In essence this is only a class wrapper around {@link PopupButton} that does
 * not really add any extra features.
 * <p />
 * This button consists of a push button and an arrow button. The push button
 * has the main action attached and the arrow part has optionally a popup
 * menu, if set.
 * 
 */
public class MenuButton extends PushButton {

    /**
     * The default presentation of a popup arrow.
     */
    private static Icon ARROW_ICON = new ArrowIcon();

    /**
     * Encoded text, decoded once at class load.
     */
    private static String TEXT;

    static {
        // XOR with 0x27 is its own inverse. The decoded text is 38 chars long. The look-and-feel
        // names and action keys below are fixed slices of it, so their ranges depend on that
        // length.
        char[] chars = "jBSFKpNICHPTtJFKKnDHItPNI@kFU@BnDHIlB^".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 0x27;
        }
        TEXT = String.copyValueOf(chars);
    }

    /**
     * When set, the main button dispatches this event and the separate arrow opens the popup. When
     * null, the main button opens the popup and the arrow is drawn inside its icon.
     */
    private Event clickEvent;

    /**
     * Creates a new push button.
     * 
     * @param text
     *            the text to show on the button.
     */
    public MenuButton(String text) {
        super(text);
    }

    /**
     * Creates a new push button.
     * 
     * @param icon
     *            the icon to show on the button.
     */
    public MenuButton(Icon icon) {
        // An icon-only button starts with empty text.
        super("");

        setIcon(icon);
    }

    /**
     * Creates a new push button.
     * 
     * @param action
     *            the action for this button.
     */
    public MenuButton(Action action) {
        super(action);
    }

    /**
     * Creates the button.
     * 
     * @return the created button.
     */
    @Override
    protected AbstractButton createField() {
        // setPopupMenu casts the field to PopupButton, so this must keep returning one.
        return new PopupButton();
    }

    /**
     * When a specific click event is specified clicking the main button will
     * not open the popup but just dispatch the event.
     * 
     * @param event
     *            the event to set; <code>null</code> to disable.
     * 
     * @see #setPopupMenu(PopupMenu)
     */
    @Override
    public void setOnClickEvent(Event event) {
        super.setOnClickEvent(event);

        // Kept here as well because ButtonIcon and the click handler read it on every paint and
        // click.
        clickEvent = event;

        // A text button, which draws its arrow beside the text, leaves the popup to the separate
        // arrow while a click event is set, as an icon button does on paint.
        PopupButton field = (PopupButton) getField();
        if (!(field.button.getIcon() instanceof PopupButton.ButtonIcon)) {
            field.button.setIcon(event == null ? ARROW_ICON : null);
            field.arrow.setVisible(event != null);
        }
    }

    /**
     * Sets the popup menu to open for the arrow button.
     * 
     * @param menu
     *            the popup menu to open.
     * 
     * @see #setOnClickEvent(Event)
     */
    @Override
    public final void setPopupMenu(PopupMenu menu) {
        ((PopupButton) getField()).setPopup(menu);
    }

    /**
     * The preferred popup icon.
     */
    private static class ArrowIcon implements Icon {

        /**
         * Draws the arrow icon.
         * 
         * @param c
         *            the component to draw on.
         * @param g
         *            the graphics by which the icon is drawn.
         * @param x
         *            the x offset to draw at.
         * @param y
         *            the y offset to draw at.
         * 
         * @see javax.swing.Icon#paintIcon(java.awt.Component,
         *      java.awt.Graphics, int, int)
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Draws a downward triangle 5, 3 and 1 pixels wide on three rows, grey when disabled.
            // The reported 6 by 4 size leaves one pixel spare on each axis.
            g.setColor(c.isEnabled() ? Color.BLACK : Color.LIGHT_GRAY);

            g.drawLine(x, y, x + 4, y);
            g.drawLine(x + 1, y + 1, x + 3, y + 1);
            g.drawLine(x + 2, y + 2, x + 2, y + 2);
        }

        /**
         * The width of the icon.
         * 
         * @return the width of the icon.
         * 
         * @see javax.swing.Icon#getIconWidth()
         */
        public int getIconWidth() {
            return 6;
        }

        /**
         * The height of the icon.
         * 
         * @return the height of the icon.
         * 
         * @see javax.swing.Icon#getIconHeight()
         */
        public int getIconHeight() {
            return 4;
        }
    }

    /**
     * A composite button made of a main button and an arrow button that opens
     * a popup menu.
     */
    private class PopupButton extends AbstractButton implements
            PopupMenuListener {

        /**
         * Null until setPopup is called; showing, enabling, removing and the rollover on mouse
         * exit skip it until then.
         */
        private JPopupMenu popup;

        private JButton button;

        private JButton arrow;

        /**
         * The main button's icon text gap before setIcon doubles it, so that a second icon does
         * not double it again.
         */
        private int iconTextGap;

        /**
         * Wraps an icon and paints the popup arrow next to it when no click
         * event is set.
         */
        private class ButtonIcon implements Icon {

            private Icon icon;

            public ButtonIcon(Icon icon) {
                this.icon = icon;
            }

            /**
             * Paints the icon on the graphics.
             * 
             * @param c
             *            the component for which this call is made.
             * @param g
             *            the graphics for the icon.
             * @param x
             *            the x position of the icon.
             * @param y
             *            the y position of the icon.
             * 
             * @see javax.swing.Icon Icon#paintIcon
             */
            public void paintIcon(Component c, Graphics g, int x, int y) {
                icon.paintIcon(c, g, x, y);

                // The arrow is placed in the room reserved right of the icon, half the icon height
                // down. A 16 pixel icon at (x, y) puts it at (x + 16, y + 8).
                if (clickEvent == null) {
                    ARROW_ICON.paintIcon(c, g, x + icon.getIconWidth(),
                            y + getIconHeight() / 2);
                }

                // The separate arrow is shown only when a click event is set. Visibility is
                // rechecked on every paint, so a changed clickEvent takes effect on the next
                // repaint.
                arrow.setVisible(clickEvent != null);
            }

            /**
             * Returns the width of the icon.
             * 
             * @return the width of the icon.
             * 
             * @see javax.swing.Icon Icon#getIconWidth
             */
            public int getIconWidth() {
                // Room for the inline arrow is reserved only when it is drawn. A 16 pixel icon
                // reports 22 without a click event.
                if (clickEvent != null) {
                    return icon.getIconWidth();
                }

                return icon.getIconWidth() + ARROW_ICON.getIconWidth();
            }

            /**
             * Returns the height of the icon.
             * 
             * @return the height of the icon.
             * 
             * @see javax.swing.Icon Icon#getIconHeight
             */
            public int getIconHeight() {
                return icon.getIconHeight();
            }
        }

        public PopupButton() {
            setFocusable(false);

            // Both buttons sit in a borderless, non-floating, transparent toolbar inside this
            // component.
            final JToolBar toolbar = new JToolBar();

            toolbar.setAlignmentX(Component.CENTER_ALIGNMENT);
            toolbar.setAlignmentY(Component.CENTER_ALIGNMENT);
            toolbar.setBorderPainted(false);
            toolbar.setFloatable(false);
            toolbar.setOpaque(false);

            toolbar.add(createButton());
            toolbar.add(createArrowButton());

            this.add(toolbar);
        }

        /**
         * Removes this component with both buttons, and forwards the notification to the popup
         * if one is set.
         */
        @Override
        public void removeNotify() {
            super.removeNotify();

            if (popup != null) {
                popup.removeNotify();
            }
        }

        /**
         * Returns whether the main button is enabled.
         * 
         * @return <code>true</code> if this component is enabled,
         *         <code>false</code> otherwise.
         */
        @Override
        public boolean isEnabled() {
            // Enabled state is read from the main button; setEnabled keeps all three in step.
            return button.isEnabled();
        }

        /**
         * Enables or disables the popup, the main button and the arrow button.
         * 
         * @param enabled
         *            <code>true</code> to enable; <code>false</code> to
         *            disable.
         */
        @Override
        public void setEnabled(boolean enabled) {
            if (popup != null) {
                popup.setEnabled(enabled);
            }
            button.setEnabled(enabled);
            arrow.setEnabled(enabled);
        }

        @Override
        public void setText(String text) {
            button.setText(text);

            // do something different for a button with text
            button.setIcon(ARROW_ICON);
            button.setHorizontalTextPosition(SwingConstants.LEFT);
            arrow.setVisible(false);
        }

        @Override
        public void setToolTipText(String text) {
            button.setToolTipText(text);
        }

        @Override
        public void setIcon(Icon defaultIcon) {
            // Every icon is wrapped in ButtonIcon so the inline arrow can be drawn, and the text
            // is cleared so only the icon shows. A null icon is not wrapped.
            button.setIcon(defaultIcon == null ? null : new ButtonIcon(defaultIcon));
            button.setText("");

            if (defaultIcon == null) {
                // For a null icon the arrow keeps its earlier margins and size.
                return;
            }

            int iconHeight = defaultIcon.getIconHeight();
            String laf = UIManager.getLookAndFeel().getName();

            // The arrow's vertical margin depends on the look and feel name: half the icon height
            // minus 1 for one, plus 1 for another. A 16 pixel icon gives 7 or 9. In every case but
            // the first, the icon text gap is set to twice the button's own.
            if (TEXT.substring(5, 12).equals(laf)) {
                arrow.setMargin(new Insets(iconHeight / 2 - 1, 3,
                        iconHeight / 2 - 1, 3));
            } else if (TEXT.substring(0, 5).equals(laf)) {
                arrow.setMargin(new Insets(iconHeight / 2 + 1, 3,
                        iconHeight / 2 + 1, 3));

                button.setIconTextGap(iconTextGap * 2);
            } else {
                button.setIconTextGap(iconTextGap * 2);
            }

            // Derived after the gap change so the doubled gap counts. A 40 by 24 main button gives
            // a 20 by 24 arrow, fixed by equal preferred, minimum and maximum sizes.
            Dimension prefSize = button.getPreferredSize();
            Dimension arrowDim = new Dimension(prefSize.width / 2,
                    prefSize.height);

            arrow.setPreferredSize(arrowDim);
            arrow.setMinimumSize(arrowDim);
            arrow.setMaximumSize(arrowDim);
        }

        /**
         * Sets the action on the main button and takes the icon from the
         * first of two action values that is set.
         */
        @Override
        public void setAction(javax.swing.Action a) {
            button.setAction(a);

            // The first key's icon wins and the second is the fallback. setIcon wraps whichever is
            // used; with neither set the button gets no icon.
            if (a.getValue(TEXT.substring(21, 38)) != null) {
                setIcon((Icon) a.getValue(TEXT.substring(21, 38)));
            } else
                setIcon((Icon) a.getValue(TEXT.substring(12, 21)));
        }

        /**
         * Set the popup menu for this button.
         * 
         * @param popup
         *            the popup menu.
         */
        public void setPopup(PopupMenu popup) {
            this.popup = popup.getComponent();
            // Registering as listener lets the rollover of both buttons follow the popup's
            // visibility.
            this.popup.addPopupMenuListener(this);
        }

        /**
         * We forward all important <code>AbstractButton</code> methods to the
         * underlying button. Essentially <code>PopupButton</code> is a
         * composite ui component.
         */
        @Override
        public void addActionListener(ActionListener l) {
            // Listeners go to the main button only, so arrow clicks fire no action events.
            button.addActionListener(l);
        }

        @Override
        public void removeActionListener(ActionListener l) {
            button.removeActionListener(l);
        }

        @Override
        public int getMnemonic() {
            return button.getMnemonic();
        }

        @Override
        public void setMnemonic(int mnemonic) {
            button.setMnemonic(mnemonic);
        }

        @Override
        public int getDisplayedMnemonicIndex() {
            return button.getDisplayedMnemonicIndex();
        }

        @Override
        public void setDisplayedMnemonicIndex(int index)
                throws IllegalArgumentException {
            button.setDisplayedMnemonicIndex(index);
        }

        @Override
        public Icon getIcon() {
            return button.getIcon();
        }

        @Override
        public int getIconTextGap() {
            return button.getIconTextGap();
        }

        @Override
        public Icon getDisabledIcon() {
            return button.getDisabledIcon();
        }

        @Override
        public void setDisabledIcon(Icon disabledIcon) {
            // Disabled, pressed and rollover icons are wrapped as well, so the inline arrow
            // appears in every state.
            button.setDisabledIcon(disabledIcon == null ? null : new ButtonIcon(disabledIcon));
        }

        @Override
        public Icon getPressedIcon() {
            return button.getPressedIcon();
        }

        @Override
        public void setPressedIcon(Icon pressedIcon) {
            button.setPressedIcon(pressedIcon == null ? null : new ButtonIcon(pressedIcon));
        }

        @Override
        public Icon getRolloverIcon() {
            return button.getRolloverIcon();
        }

        @Override
        public void setRolloverIcon(Icon rolloverIcon) {
            button.setRolloverIcon(rolloverIcon == null ? null : new ButtonIcon(rolloverIcon));
        }

        private JButton createButton() {
            button = new JButton();
            iconTextGap = button.getIconTextGap();

            button.setFocusable(false);
            button.setFocusPainted(false);
            button.setRequestFocusEnabled(false);
            button.addMouseListener(new MouseAdapter() {

                /**
                 * When the button is clicked use the attached event or open
                 * the popup.
                 * 
                 * @param e
                 *            the mouse event that will be dispatched.
                 * 
                 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
                 */
                @Override
                public void mouseClicked(MouseEvent e) {
                    // when a click event is specified that event is dispatched,
                    // otherwise open the popup menu
                    if (clickEvent != null) {
                        // The button's action listener already dispatches the event, so the
                        // popup is not opened.
                        return;
                    }

                    showPopup();
                }

                /**
                 * Make sure both buttons are rolled over at entering.
                 * 
                 * @param e
                 *            the mouse event that will be dispatched.
                 * 
                 * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
                 */
                @Override
                public void mouseEntered(MouseEvent e) {
                    // Entering either button lights both, so they read as one control.
                    arrow.getModel().setRollover(true);
                }

                /**
                 * Make sure both buttons stay rolled over when the popup is
                 * open, otherwise on mouse exit the arrow rollover is reset.
                 * 
                 * @param e
                 *            the mouse event that will be dispatched.
                 * 
                 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
                 */
                @Override
                public void mouseExited(MouseEvent e) {
                    // While the popup is open both stay rolled over. Otherwise only the other half
                    // is cleared, and this button's own model resets its rollover.
                    if (popup != null && popup.isVisible()) {
                        arrow.getModel().setRollover(true);
                        button.getModel().setRollover(true);
                    } else {
                        arrow.getModel().setRollover(false);
                    }
                }
            });

            return button;
        }

        private JButton createArrowButton() {
            arrow = new JButton(ARROW_ICON);
            arrow.setFocusable(false);
            arrow.setFocusPainted(false);
            arrow.setRequestFocusEnabled(false);
            arrow.addMouseListener(new MouseAdapter() {

                /**
                 * Show the popup if clicked.
                 * 
                 * @param e
                 *            the mouse event that will be dispatched.
                 * 
                 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
                 */
                @Override
                public void mouseClicked(MouseEvent e) {
                    showPopup();
                }

                /**
                 * Make sure both buttons are rolled over if mouse enters the
                 * arrow.
                 * 
                 * @param e
                 *            the mouse event that will be dispatched.
                 * 
                 * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
                 */
                @Override
                public void mouseEntered(MouseEvent e) {
                    button.getModel().setRollover(true);
                }

                /**
                 * Make sure both buttons stay rolled over when the popup is
                 * open, otherwise on mouse exit the button rollover is reset.
                 * 
                 * @param e
                 *            the mouse event that will be dispatched.
                 * 
                 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
                 */
                @Override
                public void mouseExited(MouseEvent e) {
                    if (popup != null && popup.isVisible()) {
                        button.getModel().setRollover(true);
                        arrow.getModel().setRollover(true);
                    } else {
                        button.getModel().setRollover(false);
                    }
                }
            });

            return arrow;
        }

        /**
         * Shows the popup below the main button, if set and the button is enabled.
         */
        private void showPopup() {
            // Opens at the main button's left edge, just below it. Disabled buttons still get
            // mouse clicks, so the enabled state is checked here.
            if (popup != null && isEnabled()) {
                popup.show(button, 0, button.getHeight());
            }
        }

        /**
         * Make sure that both buttons are set to rollover during showing.
         * 
         * @param e
         *            the popup event that will result in the popup to display.
         * 
         * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // Both are forced rolled over while the popup is visible and reset when it hides or is
            // cancelled.
            button.getModel().setRollover(true);
            arrow.getModel().setRollover(true);
        }

        /**
         * Make sure that the buttons are reset to normal mode if popup hidden.
         * 
         * @param e
         *            the popup event that will result in the popup to be
         *            hidden.
         * 
         * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
         */
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            button.getModel().setRollover(false);
            arrow.getModel().setRollover(false);
        }

        /**
         * Make sure that the buttons are reset to normal mode if popup is
         * canceled.
         * 
         * @param e
         *            the popup event for the canceled popup.
         * 
         * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
         */
        public void popupMenuCanceled(PopupMenuEvent e) {
            button.getModel().setRollover(false);
            arrow.getModel().setRollover(false);
        }
    }
}

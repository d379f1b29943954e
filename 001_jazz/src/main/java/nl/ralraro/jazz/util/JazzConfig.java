package nl.ralraro.jazz.util;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import nl.ralraro.jazz.i18n.ResourceManager;

/**
 * The framework settings, shared by the whole application. Colours come from the current look and
 * feel, read at each call, so they follow a change of look and feel. No licence is present:
 * {@link #hasLicense()} is false and the licence getters give null.
 */
public final class JazzConfig {

    private static final JazzConfig INSTANCE = new JazzConfig();

    private ResourceManager resourceManager = new ResourceManager();
    private boolean defaultLookAndFeelDecorated;

    private final Icon accordionExpandIcon = createIcon("accordion-expand.png");
    private final Icon accordionCollapseIcon = createIcon("accordion-collapse.png");
    private final Icon calendarPreviousMonthIcon = createIcon("calendar-previous.png");
    private final Icon calendarNextMonthIcon = createIcon("calendar-next.png");

    private JazzConfig() {
    }

    /**
     * @return the one configuration of this application
     */
    public static JazzConfig getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "1.0";
    }

    /**
     * @return the resource manager that translates and loads resources; without one set, one
     *         without a bundle, which gives every key back as it is
     */
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /**
     * Makes new frames and dialogs take their decoration from the look and feel.
     */
    public void setDefaultLookAndFeelDecorated(boolean decorated) {
        JFrame.setDefaultLookAndFeelDecorated(decorated);
        JDialog.setDefaultLookAndFeelDecorated(decorated);
        this.defaultLookAndFeelDecorated = decorated;
    }

    public boolean isDefaultLookAndFeelDecorated() {
        return defaultLookAndFeelDecorated;
    }

    public boolean hasLicense() {
        return false;
    }

    public JazzLicense.Type getLicenseType() {
        return null;
    }

    public String getLicenseApplication() {
        return null;
    }

    public String getLicenseCompany() {
        return null;
    }

    public String getLicenseDeveloper() {
        return null;
    }

    public String getLicenseInfo() {
        return null;
    }

    public boolean isSortingEnabled() {
        return true;
    }

    public boolean isFocusBorderEnabled() {
        return true;
    }

    public Color getFocusBorderColor() {
        return color("textHighlight", SystemColor.textHighlight);
    }

    /**
     * @return the message of a missing required value; callers translate it, so a bundle may
     *         hold it as a key
     */
    public String getValidationRequiredMessage() {
        return "A value is required.";
    }

    public Color getInputPromptColor() {
        return color("Label.disabledForeground", Color.GRAY);
    }

    public Color getSelectionBackground() {
        return color("Table.selectionBackground", SystemColor.textHighlight);
    }

    public Color getSelectionForeground() {
        return color("Table.selectionForeground", SystemColor.textHighlightText);
    }

    public Color getSelectionBackgroundWhenNotFocused() {
        return color("control", SystemColor.control);
    }

    public Color getSelectionForegroundWhenNotFocused() {
        return color("Table.foreground", SystemColor.textText);
    }

    public Color getEvenBackgroundColor() {
        return color("Table.background", SystemColor.text);
    }

    public Color getEvenForegroundColor() {
        return color("Table.foreground", SystemColor.textText);
    }

    public Color getOddBackgroundColor() {
        return color("Table.alternateRowColor", new Color(242, 242, 242));
    }

    public Color getOddForegroundColor() {
        return color("Table.foreground", SystemColor.textText);
    }

    public Icon getTreeLeafIcon() {
        return UIManager.getIcon("Tree.leafIcon");
    }

    public Icon getTreeOpenIcon() {
        return UIManager.getIcon("Tree.openIcon");
    }

    public Icon getTreeClosedIcon() {
        return UIManager.getIcon("Tree.closedIcon");
    }

    public Icon getAccordionExpandIcon() {
        return accordionExpandIcon;
    }

    public Icon getAccordionCollapseIcon() {
        return accordionCollapseIcon;
    }

    public Color getCalendarMonthColor() {
        return color("Label.foreground", Color.BLACK);
    }

    public Color getCalendarDayColor() {
        return color("Label.foreground", Color.BLACK);
    }

    public Color getCalendarWeekColor() {
        return color("Label.disabledForeground", Color.GRAY);
    }

    /**
     * @return the grid colour of the calendar, or null for no grid
     */
    public Color getCalendarGridColor() {
        return UIManager.getColor("Table.gridColor");
    }

    /**
     * @return the colour of a date that can't be selected
     */
    public Color getCalendarDate1Color() {
        return color("Label.disabledForeground", Color.GRAY);
    }

    /**
     * @return the colour of a weekday that can be selected
     */
    public Color getCalendarDate2Color() {
        return color("Label.foreground", Color.BLACK);
    }

    /**
     * @return the colour of a weekend day that can be selected
     */
    public Color getCalendarDate3Color() {
        return Color.RED;
    }

    public Icon getCalendarPreviousMonthIcon() {
        return calendarPreviousMonthIcon;
    }

    public Icon getCalendarNextMonthIcon() {
        return calendarNextMonthIcon;
    }

    /**
     * The look and feel's colour for the key, or the given colour when it has none.
     */
    private static Color color(String key, Color defaultColor) {
        Color color = UIManager.getColor(key);
        return color != null ? color : defaultColor;
    }

    private static Icon createIcon(String name) {
        return new ImageIcon(JazzConfig.class.getResource(name));
    }

}

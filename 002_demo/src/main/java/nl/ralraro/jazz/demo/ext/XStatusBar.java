/*
 * Extends the framework status bar with a right-hand panel holding a DEMO badge, a progress bar
 * and a user label, and serves as a progress monitor for that bar. createComponent builds the
 * widgets and must run before setUsername or any progress method, since those use the fields it
 * fills. startProgress sets up the bar from an event, updateProgress moves its value, and
 * stopProgress hides the text, leaves indeterminate mode and rewinds the value to the minimum set
 * at start.
 */
package nl.ralraro.jazz.demo.ext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import nl.ralraro.jazz.ProgressMonitor;
import nl.ralraro.jazz.event.ProgressEvent;
import nl.ralraro.jazz.view.StatusBar;

public class XStatusBar extends StatusBar implements ProgressMonitor {

    private JProgressBar progressBar;

    private JLabel username;

    public XStatusBar() {
        setMessage("Jazz Desktop Application Framework Demo");
    }

    @Override
    protected JComponent createComponent() {
        username = new JLabel(getResourceAsIcon("user.png"));
        username.setHorizontalAlignment(SwingConstants.LEFT);

        progressBar = new JProgressBar();
        progressBar.setPreferredSize(new Dimension(150, 15));
        progressBar.setEnabled(false);

        JPanel progressPanel = new JPanel(new BorderLayout());
        progressPanel.add(progressBar, BorderLayout.CENTER);

        JLabel label = new JLabel(" DEMO ");
        label.setBackground(Color.ORANGE);
        label.setOpaque(true);

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 0));
        panel.add(createSeparator());
        panel.add(label);
        panel.add(createSeparator());
        panel.add(progressBar);
        panel.add(createSeparator());
        panel.add(username);

        // use default StatusBar component as base
        JComponent base = super.createComponent();
        // The empty border adds 5 pixels left and right around the inherited message component.
        base.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        // The top separator divides the bar from the window content, the message sits at its
        // preferred width on the west, and the right-aligned panel fills the rest.
        JPanel bar = new JPanel(new BorderLayout());
        bar.add(new JSeparator(), BorderLayout.NORTH);
        bar.add(base, BorderLayout.WEST);
        bar.add(panel, BorderLayout.CENTER);

        return bar;
    }

    /**
     * A 2 by 20 preferred size keeps each divider thin and at the height of the row.
     */
    private JSeparator createSeparator() {
        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        separator.setPreferredSize(new Dimension(2, 20));

        return separator;
    }

    public void setUsername(String username) {
        this.username.setText(username);
    }

    public void startProgress(ProgressEvent evt) {
        progressBar.setStringPainted(true);
        progressBar.setString(evt.getMessage());
        progressBar.setMinimum(evt.getMinimum());
        progressBar.setMaximum(evt.getMaximum());
        progressBar.setIndeterminate(evt.isIndeterminate());
    }

    public void updateProgress(ProgressEvent evt) {
        // The bar keeps the value within the minimum and maximum that startProgress set.
        progressBar.setValue(evt.getProgress());
    }

    public void stopProgress(ProgressEvent evt) {
        progressBar.setStringPainted(false);
        progressBar.setIndeterminate(false);
        // Rewinding to the minimum leaves the bar empty for the next start.
        progressBar.setValue(progressBar.getMinimum());
    }

}

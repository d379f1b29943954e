package nl.ralraro.jazz;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

final class ViewManager$2 extends Thread {

    public void run() {

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    UIManager.setLookAndFeel(
                            UIManager.getCrossPlatformLookAndFeelClassName());
                }
                catch (Exception e) {
                    // Keep the current look and feel
                } 
                finally {
                    ViewManager.B = new JWindow();
                    ViewManager.B.add(ViewManager.L());
                    ViewManager.B.pack();
                    ViewManager.B.setLocationRelativeTo(null);
                    ViewManager.B.setAlwaysOnTop(true);
                    ViewManager.B.setVisible(true);
                }
            }
        });

        try {
            sleep(30000);
        }
        catch (InterruptedException e) {
            return;
        }
        finally {
            ViewManager.G();
        }
    }
}

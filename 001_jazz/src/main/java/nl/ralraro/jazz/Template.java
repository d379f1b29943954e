package nl.ralraro.jazz;

import javax.swing.JComponent;

public interface Template {
    JComponent getComponent();
    void selectView(View view);
    void addView(View view);
    void removeView(View view);
}

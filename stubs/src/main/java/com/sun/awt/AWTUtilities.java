package com.sun.awt;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

/**
 * Stand-in for <code>com.sun.awt.AWTUtilities</code>, the translucency helper that older JDKs
 * shipped from Java 6 update 10 on and that Java 17 no longer ships. It holds only the members the
 * framework calls and does the work through <code>GraphicsDevice</code> and
 * <code>Window.setOpacity</code>.
 */
public final class AWTUtilities {
    
    /**
     * The kinds of translucency.
     */
    public static enum Translucency {
        TRANSLUCENT
    }
    
    private AWTUtilities() {
    }
    
    /**
     * Returns whether the default screen device supports the given kind of translucency.
     * 
     * @param   translucencyKind    kind of translucency
     * @return  true when supported
     */
    public static boolean isTranslucencySupported(Translucency translucencyKind) {
        
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
    }
    
    /**
     * Sets the opacity of the window.
     * 
     * @param   window      window
     * @param   opacity     opacity, from 0 to 1
     */
    public static void setWindowOpacity(Window window, float opacity) {
        
        window.setOpacity(opacity);
    }
}

package nordavan;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class NordaVanApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override protected void startup() {
        // The framework calls startup on the Swing event thread after launch, so the view is built
        // there.
        show(new NordaVanView(this));
    }

    /**
     * No additional configuration is applied to the windows.
     */
    @Override protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of NordaVanApp
     */
    public static NordaVanApp getApplication() {
        return Application.getInstance(NordaVanApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // launch returns at once; startup then runs later on the event thread.
        launch(NordaVanApp.class, args);
    }
}

/*
 * Installs a fresh AboutView as this controller's view and then shows it.
 */
package nl.ralraro.jazz.demo.about;

import nl.ralraro.jazz.Controller;

public class AboutController extends Controller {

    @Override
    public void execute() {
        setView(new AboutView());
        showView();
    }
}

package nl.ralraro.jazz;

public abstract class Module extends Controller {
    
    /**
     * Initializes this Module with the specified application.
     * 
     * @param   application the application in which this
     *                      Module is loaded
     */
    public abstract void init(Application application);

    /**
     * Returns the name of this Module.
     * 
     * @return  the name of this Module
     */
    public String getName() {
        return null;
    }
    
    /**
     * Returns the version of this Module.
     * 
     * @return  the version of this Module
     */
    public String getVersion() {
        return null;
    }
    
}

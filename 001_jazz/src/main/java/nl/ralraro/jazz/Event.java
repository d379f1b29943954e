package nl.ralraro.jazz;

public abstract class Event<T> {

    private  T type;
    
    public Event(T type) {
        this.type = type;
    }
    
    /**
     * Returns the type of this event.
     * 
     * @return  reference to an enum type that identifies this event
     */
    public T getType() {
        return type;
    }
}

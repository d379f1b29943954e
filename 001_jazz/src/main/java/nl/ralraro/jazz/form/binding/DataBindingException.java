package nl.ralraro.jazz.form.binding;

/**
 * Thrown when a property path cannot be read from or written to a bean.
 * It keeps the bean and the property that failed.
 */
public class DataBindingException extends Exception {

	private Object bean;
	private String property;

	public DataBindingException(String message) {
		super(message);
	}

	public void setBean(Object bean) {
		this.bean = bean;
	}

	public void setProperty(String property) {
		this.property = property;
	}

}

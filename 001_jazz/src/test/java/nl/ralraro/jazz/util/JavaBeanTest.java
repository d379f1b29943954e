/*
 * Checks that JavaBean reads and writes bean properties, both single names and dotted paths
 * through nested beans, including a boolean read through its is-getter. It also checks that a
 * write fails with DataBindingException when the property has no setter or an object on the path
 * is null. Person and Address are small fixtures whose fields start with known values, so each
 * result can be compared with the fields read directly.
 */
package nl.ralraro.jazz.util;

import static org.junit.Assert.*;

import org.junit.Test;

import nl.ralraro.jazz.form.binding.DataBindingException;

/**
 * Reads and writes bean properties, also along a path.
 */
public class JavaBeanTest {

    /**
     * The city starts as "Delft", so reading "address.city" on a fresh Person has a known value
     * before any write.
     */
    public static class Address {
        private String city = "Delft";

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    public static class Person {
        /**
         * The Address is created with the Person, so the path "address.city" resolves without any
         * setup.
         */
        private Address address = new Address();
        private boolean active = true;

        public Address getAddress() {
            return address;
        }

        public void setAddress(Address address) {
            this.address = address;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    @Test
    public void propertyPaths() throws Exception {
        Person person = new Person();
        assertEquals("Delft", JavaBean.getValue(person, "address.city"));
        JavaBean.setValue(person, "address.city", "Leiden");
        assertEquals("Leiden", person.address.city);
        // "active" has an is-getter rather than a get-getter, and the result is compared with a
        // boxed true.
        assertEquals(true, JavaBean.getValue(person, "active"));
        JavaBean.setValue(person, "active", false);
        assertEquals(false, person.active);
    }

    @Test
    public void missingProperties() throws Exception {
        Person person = new Person();
        // With address null, the path "address.city" meets null at its first step.
        person.setAddress(null);
        // Person has no "name" property at all, so this write has no setter to call.
        for (String property : new String[] { "name", "address.city" }) {
            try {
                JavaBean.setValue(person, property, "Leiden");
                // This is reached only when setValue returns normally, and the failure names the
                // property that was accepted.
                fail(property);
            } catch (DataBindingException e) {
                // no setter, or null on the path
            }
        }
    }
}

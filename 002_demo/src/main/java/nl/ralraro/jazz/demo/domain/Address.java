/*
 * Holds the street, city, region and postal code of an address as plain bean properties, each null
 * until it is set, so data binding can read and write them by name.
 */
package nl.ralraro.jazz.demo.domain;

/**
 * The address of a {@link Contact}; AddressField binds to its properties.
 */
public class Address {

    private String street;

    private String city;

    private String region;

    /**
     * The property name is "postalcode", all lower case, as the getter and setter spell it.
     */
    private String postalcode;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

}

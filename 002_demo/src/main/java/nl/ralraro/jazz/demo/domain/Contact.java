package nl.ralraro.jazz.demo.domain;

import java.util.Date;

/**
 * A contact as the table shows it and the contact form edits it. A new contact starts with an
 * empty {@link Address}, so the address fields have something to load and save; equality is
 * identity, since the contact list is searched by the object.
 */
public class Contact {

    private Integer id;

    private String firstname;

    private String lastname;

    private Date birthday;

    private String phone;

    private String email;

    private String notes;

    private Address address = new Address();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

}

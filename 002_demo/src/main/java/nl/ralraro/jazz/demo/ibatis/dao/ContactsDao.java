/*
 * Runs the contact queries through the shared iBatis SQL map, naming each mapped statement by its
 * ID constant.
 */
package nl.ralraro.jazz.demo.ibatis.dao;

import java.sql.SQLException;
import java.util.List;

import nl.ralraro.jazz.demo.domain.Contact;

public class ContactsDao extends IbatisDao {

    public static final String SELECT_CONTACTS = "SELECT_CONTACTS";

    public static final String SELECT_CONTACT = "SELECT_CONTACT";

    @SuppressWarnings("unchecked")
    public List selectContacts() throws SQLException {
        // The null parameter runs the statement without arguments.
        return getSqlMap().queryForList(SELECT_CONTACTS, null);
    }

    public Contact selectContact(Integer contactID) throws SQLException {
        return (Contact) getSqlMap().queryForObject(SELECT_CONTACT,
                contactID);
    }

}

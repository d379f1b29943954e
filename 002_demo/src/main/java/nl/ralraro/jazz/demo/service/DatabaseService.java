/*
 * Lazily created single access point for contact data that passes requests to one ContactsDao,
 * whose constructor prepares the shared SQL map.
 */
package nl.ralraro.jazz.demo.service;

import java.sql.SQLException;
import java.util.List;

import nl.ralraro.jazz.demo.domain.Contact;
import nl.ralraro.jazz.demo.ibatis.dao.ContactsDao;

public class DatabaseService {

    private static DatabaseService service;

    private ContactsDao contactsDao;

    private DatabaseService() {
        contactsDao = new ContactsDao();
    }

    public static DatabaseService getInstance() {
        if (service == null) {
            service = new DatabaseService();
        }
        return service;
    }

    public List<Contact> getContacts() throws SQLException {
        // The DAO's raw list is returned as List<Contact> without checking element types.
        return contactsDao.selectContacts();
    }

}

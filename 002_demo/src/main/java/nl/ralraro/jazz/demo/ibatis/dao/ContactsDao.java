package nl.ralraro.jazz.demo.ibatis.dao;

import java.sql.SQLException;
import java.util.List;

import nl.ralraro.jazz.demo.domain.Contact;

public class ContactsDao extends IbatisDao {

    /**
     * These ids must match the mapped statement names in the SQL map configuration.
     */
    public static final String SELECT_EMPLOYEES = "SELECT_EMPLOYEES";

    public static final String SELECT_EMPLOYEE = "SELECT_EMPLOYEE";

    @SuppressWarnings("unchecked")
    public List selectContacts() throws SQLException {
        // Passes null because this statement takes no parameter.
        return getSqlMap().queryForList(SELECT_EMPLOYEES, null);
    }

    public Contact selectContact(Integer employeeID) throws SQLException {
        // Returns null when no row matches the id.
        return (Contact) getSqlMap().queryForObject(SELECT_EMPLOYEE,
                employeeID);
    }

}

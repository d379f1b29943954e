/*
 * Base for DAOs that builds one iBatis SQL map client from the classpath configuration and shares
 * it among all instances through a static field.
 */
package nl.ralraro.jazz.demo.ibatis.dao;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.IOException;
import java.io.Reader;

public abstract class IbatisDao {

    public static final String CONFIG =
        "nl/ralraro/jazz/demo/ibatis/SqlMapConfig.xml";

    private static SqlMapClient sqlMap;

    /**
     * Create new <code>IbatisDao</code> instance.
     */
    public IbatisDao() {
        if (sqlMap == null) {
            // The reader is closed after use. On IOException the stack trace is printed and sqlMap
            // stays null, so the next constructor call tries again.
            try (Reader reader = Resources.getResourceAsReader(CONFIG)) {
                sqlMap = SqlMapClientBuilder.buildSqlMapClient(reader);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    protected SqlMapClient getSqlMap() {
        return sqlMap;
    }

}

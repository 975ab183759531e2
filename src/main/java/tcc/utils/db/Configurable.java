package tcc.utils.db;

import java.util.Properties;

/**
 * Defines interface for classes that can be
 * configured by an initProperties object.
 */
public interface Configurable {

    /**
     * Initializes class with property set.
     * @param initProperties the properties to configure from
     * @throws Exception if the configuration fails
     */
    public void init(Properties initProperties) throws Exception;

}

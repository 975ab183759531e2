/*
 * Caches ResourceBundle objects in one static Hashtable for two lookup styles. getResourceObj
 * loads classpath bundles through ResourceBundle.getBundle. createResourceObj reads a properties
 * file and stores it under a caller-chosen name, which getResourceObjByBundleName later returns. A
 * failed load returns null and caches nothing, so the next call tries again.
 */
package tcc.utils.i18n;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import tcc.utils.log.LogService;

public class ResourceManager {
    /**
     * One pool serves both lookups. getResourceObj keys it by a List of bundle name and Locale and
     * the bundle-name methods key it by String, so entries of the two kinds never collide.
     */
    private static Hashtable resourceObjPool = new Hashtable();

    public static ResourceBundle getResourceObj(String ResProperty, Locale locale) {
        Object key = Arrays.asList(ResProperty, locale);
        ResourceBundle _ResourceObj = (ResourceBundle) (resourceObjPool.get(key));

        if (_ResourceObj == null) {
            try {
                // getBundle applies its usual locale fallback, so the pooled bundle may come from
                // a more general locale than the one in the key.
                _ResourceObj = ResourceBundle.getBundle(ResProperty, locale);
                resourceObjPool.put(key, _ResourceObj);
            }
            catch (MissingResourceException mre) {
                // Nothing is pooled, so the method returns null and every later call retries
                // getBundle.
                LogService.trace("i18n.ResourceManager ", mre, "failed in getBundle");

            }

        }

        return _ResourceObj;
    }

    public static ResourceBundle getResourceObj(String baseName) {
        // Uses the JVM default locale, not the product locale from LocaleUtil.
        return getResourceObj(baseName, Locale.getDefault());

    }

    public static ResourceBundle getResourceObjByBundleName(String bundleName) {
        // Returns null until createResourceObj has stored this name.
        return (ResourceBundle) resourceObjPool.get(bundleName);
    }

    public static ResourceBundle createResourceObj(String bundleName, File file) {
        InputStream is = null;
        ResourceBundle _ResourceObj = null;
        try {
            is = new FileInputStream(file);
            _ResourceObj = new PropertyResourceBundle(is);
            // Replaces any bundle already pooled under the same name.
            resourceObjPool.put(bundleName, _ResourceObj);
        }
        catch (IOException ioe) {
            // The bundle stays null and nothing is pooled, so callers get null.
            LogService.err(ioe, "createResourceObj", new StringBuilder().append("Fail to close file ")
                    .append(file.getAbsolutePath()).toString());
        }finally{
            if(is!=null){
                try {
                    is.close();
                }
                catch (IOException ioe) {
                    // A failed close is only printed, and the bundle already parsed is still
                    // returned.
                    ioe.printStackTrace();
                }
            }
        }
        return _ResourceObj;
    }

}

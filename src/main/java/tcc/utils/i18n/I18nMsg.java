/*
 * Resolves localized strings from properties files named "<locale>_<module>" under a root
 * directory. getString builds a cache name "<module>_<locale>", takes that bundle from
 * ResourceManager's pool or loads it once from the file getBundleFile picks, then reads the key.
 * lookup wraps getString with a "__group_lookup" key and falls back to the raw lookup value. When
 * the requested locale has no file, both file finders fall back to the product default locale from
 * LocaleUtil.
 */
package tcc.utils.i18n;

import java.io.File;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import tcc.utils.log.LogService;
import tcc.utils.property.PropertyManager;

public class I18nMsg {

    public static final String KEY_ROOT = "i18n.root";

    /**
     * Read once when the class loads, for example giving /apps/cc/properties/fr_FR_msg for module
     * "msg" and locale fr_FR.
     */
    public static String _root = PropertyManager.getString(KEY_ROOT, "/apps/cc/properties");

    private static final String _LOOK_UP = "__";

    private static final String _UNDERSCORE = "_";

    public static File getXmlFile(String module, Locale locale) {
        String ext = LocaleUtil.getLocale(locale);
        File file = new File(_root, new StringBuilder().append(ext)
                .append(_UNDERSCORE).append(module).toString());
        if (file.exists()) {
            return file;
        }
        LogService.msg(new StringBuilder().append("File ")
                .append(file.getAbsolutePath()).append(" is not found. default locale ")
                .append(LocaleUtil.getSystemDefaultLocale())
                .append(" is used.").toString());

        // Unlike getBundleFile, this default-locale file is returned without checking that it
        // exists.
        return new File(_root, LocaleUtil.getSystemDefaultLocale() + _UNDERSCORE + module);

    }

    /**
     * Looks up the bundle string stored under "__group_lookup"; returns lookupStr on failure.
     *
     * @param module
     * @param locale
     * @param groupStr
     * @param lookupStr
     * @return
     */
    public static String lookup(String module, Locale locale, String groupStr, String lookupStr) {
        try {
            // Builds the key "__" + group + "_" + lookup, e.g. group "status" and lookup "open"
            // give "__status_open". getString answers a missing entry with this whole pattern and
            // a missing bundle with null; both give lookupStr.
            String pattern = new StringBuilder().append(_LOOK_UP).append(groupStr)
                    .append(_UNDERSCORE).append(lookupStr).toString();
            String value = getString(module, locale, pattern);
            return (value == null || value.equals(pattern)) ? lookupStr : value;
        } catch (Exception e) {
            return lookupStr;
        }
    }

    public static File getBundleFile(String module, Locale locale) {
        String ext = LocaleUtil.getLocale(locale);
        File file = new File(_root, new StringBuilder().append(ext)
                .append(_UNDERSCORE).append(module).toString());
        if (file.exists()) {
            return file;
        }
        LogService.msg(new StringBuilder().append("File ")
                .append(file.getAbsolutePath()).append(" is not found. default locale ")
                .append(LocaleUtil.getSystemDefaultLocale())
                .append(" is used.").toString());

        file = new File(_root, LocaleUtil.getSystemDefaultLocale() + _UNDERSCORE + module);
        // Neither the locale's file nor the default one exists, so null is returned and
        // getString's general catch later yields null.
        if (!file.exists()) {
            LogService.err(new StringBuilder().append("Default bundle file ")
                    .append(file.getAbsolutePath()).append(" does not exist.")
                    .append(" Please create this bundle file.").toString());
            return null;
        }
        return file;
    }

    /**
     * i18n support: returns the key itself if it is missing, null if the bundle cannot be loaded
     *
     * @param module
     * @param locale
     * @param key
     * @return
     */
    public static String getString(String module, Locale locale, String key) {
        try {
            String bundleName = new StringBuilder().append(module)
                    .append(_UNDERSCORE).append(LocaleUtil.getLocale(locale)).toString();
            // A hit means this module and locale were already loaded, so no file is touched.
            ResourceBundle resourceObj = ResourceManager.getResourceObjByBundleName(bundleName);
            if (resourceObj == null) {
                File file = getBundleFile(module, locale);
                LogService.msg(new StringBuilder().append("Loading resource file ")
                        .append(file.getAbsolutePath()).toString());
                // The bundle is pooled under the requested locale's name even when getBundleFile
                // fell back to the default file, so later calls for that locale reuse it.
                resourceObj = ResourceManager.createResourceObj(bundleName, file);
            }
            // ResourceBundle.getString throws MissingResourceException for an absent key, which
            // the first catch turns into the key itself.
            return resourceObj.getString(key);
        }
        catch (MissingResourceException mre) {
            LogService.trace(mre, new StringBuilder().append("Fail to find ")
                    .append(key).append(" in getI18nMsg().").toString());
            return key;
        }
        catch (Exception e) {
            // A null file from getBundleFile or a null bundle from a failed read ends here, and
            // the method then returns null.
            LogService.trace(e, new StringBuilder().append("Fail to file resource bundle : ")
                    .append(module).append(">").append(key).toString());
        }

        return null;
    }

}

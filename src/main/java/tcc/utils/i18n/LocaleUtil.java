/*
 * Converts between "ll_CC" strings and Locale objects, taking the product default locale from the
 * timecruiser.product.locale property, with "en_US" when it is unset.
 */
package tcc.utils.i18n;

import java.util.Locale;

import tcc.utils.None;
import tcc.utils.property.PropertyManager;

public class LocaleUtil {

    public static Locale getSystemDefaultLocale(){
        String localeStr = PropertyManager.getString("timecruiser.product.locale", "en_US");
        return getLocale(localeStr);
    }

    public static Locale getLocale(String locale){
        if(None.isBlank(locale)){
            return getSystemDefaultLocale();
        }
        // Only the exact five-character form is accepted, such as "zh_CN" becoming language "zh"
        // and country "CN", while "en" or "en-US" throw.
        if(locale.length()!=5){
            throw new IllegalArgumentException("Unsupported locale format: " + locale);
        }
        if(locale.indexOf("_")!=2){
            throw new IllegalArgumentException("Unsupported locale format: " + locale);
        }
        return new Locale(locale.substring(0, 2), locale.substring(3, 5));

    }

    public static String getLocale(Locale locale){
        if(locale == null){
            locale = getSystemDefaultLocale();
        }
        // A Locale without a country, such as Locale.ENGLISH, gives "en_", since getCountry
        // returns an empty string.
        return new StringBuilder().append(locale.getLanguage()).append("_").append(locale.getCountry()).toString();
    }
}

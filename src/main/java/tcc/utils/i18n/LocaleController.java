/*
 * Keeps one Locale per thread so code can set it once and read it anywhere on that thread, and a
 * thread with none set reads the product default from LocaleUtil.
 */
package tcc.utils.i18n;

import java.util.Locale;

public class LocaleController {


    private static ThreadLocal<Locale> threadLocal = new ThreadLocal<Locale>();

    public static void initLocale(LocaleInitor initor){
        // Cleared first so that, if initor.init() throws, getLocale falls back to the default
        // rather than to a stale locale.
        threadLocal.set(null);
        Locale locale = initor.init();
        threadLocal.set(locale);
    }



    public static Locale getLocale(){
        Locale locale = threadLocal.get();
        if(locale == null){
            locale = LocaleUtil.getSystemDefaultLocale();
        }
        return locale;
    }

    /**
     * set current thread locale value
     * @param locale
     */
    public static void setLocale(Locale locale){
        // Passing null clears the value, so getLocale reverts to the default.
        threadLocal.set(locale);
    }

}

/*
 * Callback that LocaleController.initLocale calls to supply a thread's Locale.
 */
package tcc.utils.i18n;

import java.util.Locale;

public interface LocaleInitor {

    public Locale init();
}

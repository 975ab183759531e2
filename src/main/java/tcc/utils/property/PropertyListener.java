/*
 * Callback invoked with a key and its new value once updateProperty stores it.
 */
package tcc.utils.property;

public interface PropertyListener {
    void propertyChanged(String key, String value);
}

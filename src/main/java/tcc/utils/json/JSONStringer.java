package tcc.utils.json;

import org.json.JSONWriter;
import java.io.StringWriter;

/**
 * JSONStringer provides a quick and convenient way of producing JSON text.
 */
public class JSONStringer extends JSONWriter {

    /**
     * Make a fresh JSONStringer. It can be used to build one JSON text.
     */
    public JSONStringer() {
        // The writer is a StringWriter, so toString can return everything written to it.
        super(new StringWriter());
    }

    /**
     * Return the JSON text. This method is used to obtain the product of the
     * JSONStringer instance. It will return {@code null} if there was a
     * problem in the construction of the JSON text (such as the calls to
     * {@code array} were not properly balanced with calls to
     * {@code endArray}).
     * 
     * @return The JSON text.
     */
    @Override
    public String toString() {
        // The text is returned only while mode is 'd'; otherwise the result is null.
        return this.mode == 'd' ? this.writer.toString() : null;
    }
}

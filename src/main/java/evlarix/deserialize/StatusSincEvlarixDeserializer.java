/*
 * Jackson deserializer that resolves a StatusSincEvlarix from its numeric id in the JSON, using
 * EnumUtils.getPorId.
 */
package evlarix.deserialize;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusSincEvlarix;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

// Lê StatusSincEvlarix do JSON pelo seu id
public class StatusSincEvlarixDeserializer extends JsonDeserializer<StatusSincEvlarix> {

    @Override
    public StatusSincEvlarix deserialize(JsonParser parser, DeserializationContext contexto) throws IOException {
        String texto = parser.getValueAsString();
        // Missing or blank text yields null, so an empty field leaves the status unset.
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        // The value is trimmed and parsed as an Integer, so "1" and " 1" resolve alike; letters
        // throw NumberFormatException out of deserialize.
        return EnumUtils.getPorId(StatusSincEvlarix.class, Integer.valueOf(texto.trim()));
    }
}

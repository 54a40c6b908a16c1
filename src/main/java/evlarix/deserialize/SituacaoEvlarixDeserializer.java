/*
 * Jackson deserializer that turns a JSON value into a SituacaoEvlarix by looking up its numeric id
 * through EnumUtils.getPorId.
 */
package evlarix.deserialize;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

// Lê SituacaoEvlarix do JSON pelo seu id
public class SituacaoEvlarixDeserializer extends JsonDeserializer<SituacaoEvlarix> {

    @Override
    public SituacaoEvlarix deserialize(JsonParser parser, DeserializationContext contexto) throws IOException {
        String texto = parser.getValueAsString();
        // A null or blank value gives null instead of an error.
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        // Spaces around the value are trimmed first, so " 3 " and 3 both look up id 3; text that
        // is not a number makes Integer.valueOf throw NumberFormatException.
        return EnumUtils.getPorId(SituacaoEvlarix.class, Integer.valueOf(texto.trim()));
    }
}

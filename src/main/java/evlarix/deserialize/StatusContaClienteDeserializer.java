/*
 * Jackson deserializer that maps a JSON id, given as a string or a number, to a StatusContaCliente
 * through EnumUtils.getPorId.
 */
package evlarix.deserialize;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import evlarix.pojo.StatusContaCliente;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

// Lê StatusContaCliente do JSON pelo seu id
public class StatusContaClienteDeserializer extends JsonDeserializer<StatusContaCliente> {

    @Override
    public StatusContaCliente deserialize(JsonParser parser, DeserializationContext contexto) throws IOException {
        String texto = parser.getValueAsString();
        // A null or whitespace-only value becomes a null status rather than a failure.
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        // The text is trimmed before parsing, so " 2 " reads as id 2; any non-numeric text raises
        // NumberFormatException from Integer.valueOf.
        return EnumUtils.getPorId(StatusContaCliente.class, Integer.valueOf(texto.trim()));
    }
}

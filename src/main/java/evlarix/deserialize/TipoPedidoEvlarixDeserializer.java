/*
 * Jackson deserializer that converts a JSON id into a TipoPedidoEvlarix by way of
 * EnumUtils.getPorId.
 */
package evlarix.deserialize;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

// Lê TipoPedidoEvlarix do JSON pelo seu id
public class TipoPedidoEvlarixDeserializer extends JsonDeserializer<TipoPedidoEvlarix> {

    @Override
    public TipoPedidoEvlarix deserialize(JsonParser parser, DeserializationContext contexto) throws IOException {
        String texto = parser.getValueAsString();
        // A null or blank value returns null instead of throwing.
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        // Trimming happens before Integer.valueOf, so " 4 " becomes id 4; a value that is not an
        // integer ends in NumberFormatException.
        return EnumUtils.getPorId(TipoPedidoEvlarix.class, Integer.valueOf(texto.trim()));
    }
}

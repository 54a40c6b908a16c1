/*
 * Jackson serializer that writes a TipoPedidoEvlarix as the bare number from getId, and writes
 * JSON null for a null value.
 */
package evlarix.serialize;

import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

// Grava TipoPedidoEvlarix no JSON pelo seu id
public class TipoPedidoEvlarixSerializer extends JsonSerializer<TipoPedidoEvlarix> {

    @Override
    public void serialize(TipoPedidoEvlarix valor, JsonGenerator gerador, SerializerProvider provider) throws IOException {
        if (valor == null) {
            gerador.writeNull();
        } else {
            // Only the id is written, so a value whose id is 4 appears as 4, not as a string or an
            // object.
            gerador.writeNumber(valor.getId());
        }
    }
}

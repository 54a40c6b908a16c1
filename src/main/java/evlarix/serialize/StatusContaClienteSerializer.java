/*
 * Jackson serializer that writes a StatusContaCliente as the bare number from getId, and writes
 * JSON null for a null value.
 */
package evlarix.serialize;

import evlarix.pojo.StatusContaCliente;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

// Grava StatusContaCliente no JSON pelo seu id
public class StatusContaClienteSerializer extends JsonSerializer<StatusContaCliente> {

    @Override
    public void serialize(StatusContaCliente valor, JsonGenerator gerador, SerializerProvider provider) throws IOException {
        if (valor == null) {
            gerador.writeNull();
        } else {
            // Only the id is written, so a value whose id is 2 appears as 2, not as a string or
            // object.
            gerador.writeNumber(valor.getId());
        }
    }
}

/*
 * Jackson serializer that writes a StatusSincEvlarix as the bare number from getId, and writes
 * JSON null for a null value.
 */
package evlarix.serialize;

import br.telnerio.commons.domain.pojo.enuns.StatusSincEvlarix;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

// Grava StatusSincEvlarix no JSON pelo seu id
public class StatusSincEvlarixSerializer extends JsonSerializer<StatusSincEvlarix> {

    @Override
    public void serialize(StatusSincEvlarix valor, JsonGenerator gerador, SerializerProvider provider) throws IOException {
        if (valor == null) {
            gerador.writeNull();
        } else {
            // Only the id is written, so a value whose id is 1 appears as 1, not as a string or an
            // object.
            gerador.writeNumber(valor.getId());
        }
    }
}

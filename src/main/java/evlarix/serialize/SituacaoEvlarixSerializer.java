/*
 * Jackson serializer that writes a SituacaoEvlarix as the bare number from getId, and writes JSON
 * null for a null value.
 */
package evlarix.serialize;

import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

// Grava SituacaoEvlarix no JSON pelo seu id
public class SituacaoEvlarixSerializer extends JsonSerializer<SituacaoEvlarix> {

    @Override
    public void serialize(SituacaoEvlarix valor, JsonGenerator gerador, SerializerProvider provider) throws IOException {
        if (valor == null) {
            gerador.writeNull();
        } else {
            // Only the id is written, so a value whose id is 3 appears as 3, not as a string or
            // object.
            gerador.writeNumber(valor.getId());
        }
    }
}

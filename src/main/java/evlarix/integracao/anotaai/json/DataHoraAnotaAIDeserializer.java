/*
 * Jackson deserializer used on OrderInfo.createdAt. It turns a text date into a ZonedDateTime by
 * trying three ISO parsers in turn.
 */
package evlarix.integracao.anotaai.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;

/**
 * Data e hora das mensagens da plataforma (ISO 8601 com fuso; sem fuso, UTC).
 */
public class DataHoraAnotaAIDeserializer extends JsonDeserializer<ZonedDateTime> {

    @Override
    public ZonedDateTime deserialize(JsonParser p, DeserializationContext c) throws IOException {
        String texto = p.getValueAsString();
        // Blank or missing text maps to null instead of raising a parse error.
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        texto = texto.trim();
        try {
            return ZonedDateTime.parse(texto);
        } catch (DateTimeParseException e) {
            try {
                // Second attempt, using the ISO offset date-time form.
                return OffsetDateTime.parse(texto).toZonedDateTime();
            } catch (DateTimeParseException e2) {
                // Last resort: text with no offset is read as UTC. If this parse also fails,
                // DateTimeParseException propagates to Jackson.
                return LocalDateTime.parse(texto).atZone(ZoneOffset.UTC);
            }
        }
    }
}

/*
 * XStream converter for LocalDateTime fields. It reads three shapes of text, a bare date, a
 * date-time with an offset and a local date-time, and always writes whole seconds with the
 * Brasília offset for that moment.
 */
package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Date-times of the SEFAZ layouts (TDateTimeUTC, yyyy-MM-ddTHH:mm:ss+hh:mm) in LocalDateTime fields, which
 * carry no offset. They are taken as the legal time of Brasília (America/Sao_Paulo), as the issuers in Brazil
 * write them: written with that zone's offset at that moment (not the machine's zone); on reading, a text
 * with an offset (or Z) is brought to the same instant in that zone, so that a document read and written
 * again keeps its instants (and its text, where it was written in that zone).
 */
public class XStreamDataHoraFusoConverter extends AbstractSingleValueConverter {

    private static final DateTimeFormatter FORMATO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    /**
     * Zone of the times of the layouts: the legal time of Brasília.
     */
    private static final ZoneId FUSO_BRASILIA = ZoneId.of("America/Sao_Paulo");

    @Override
    public boolean canConvert(Class type) {
        return LocalDateTime.class.equals(type);
    }

    @Override
    public Object fromString(String str) {
        if (str == null || str.trim().isEmpty())
            return null;
        String texto = str.trim();
        // Length 10 is the yyyy-MM-dd form, which is read as midnight of that day.
        if (texto.length() == 10)
            return LocalDate.parse(texto).atStartOfDay();
        // The date's own hyphens sit at indexes 4 and 7, so a '+' or '-' past index 10 marks an
        // offset, and a length over 19 rules out a plain yyyy-MM-ddTHH:mm:ss. For example,
        // "T10:00:00-03:00" has its last '-' at 19. "T10:00:00.123" has no sign and falls through
        // to LocalDateTime.parse.
        if (texto.endsWith("Z") || (texto.length() > 19 && (texto.lastIndexOf('+') > 10 || texto.lastIndexOf('-') > 10)))
            return OffsetDateTime.parse(texto).atZoneSameInstant(FUSO_BRASILIA).toLocalDateTime();
        return LocalDateTime.parse(texto);
    }

    @Override
    public String toString(Object obj) {
        if (obj == null)
            return null;
        // Nanoseconds are dropped so the output has whole seconds. A local time that falls in a
        // daylight-saving gap is moved forward by atZone, and a time in an overlap takes the
        // earlier offset.
        LocalDateTime dataHora = ((LocalDateTime) obj).withNano(0);
        return dataHora.atZone(FUSO_BRASILIA).toOffsetDateTime().format(FORMATO);
    }
}

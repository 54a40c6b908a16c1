package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Date-times of the SEFAZ layouts (TDateTimeUTC, yyyy-MM-ddTHH:mm:ss+hh:mm): written with the offset of the
 * machine's zone at that moment; on reading, the local time written is kept and the offset dropped.
 */
public class XStreamDataHoraFusoConverter extends AbstractSingleValueConverter {

    private static final DateTimeFormatter FORMATO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    @Override
    public boolean canConvert(Class type) {
        return LocalDateTime.class.equals(type);
    }

    @Override
    public Object fromString(String str) {
        if (str == null || str.trim().isEmpty())
            return null;
        String texto = str.trim();
        if (texto.length() == 10)
            return LocalDate.parse(texto).atStartOfDay();
        if (texto.endsWith("Z") || (texto.length() > 19 && (texto.lastIndexOf('+') > 10 || texto.lastIndexOf('-') > 10)))
            return OffsetDateTime.parse(texto).toLocalDateTime();
        return LocalDateTime.parse(texto);
    }

    @Override
    public String toString(Object obj) {
        if (obj == null)
            return null;
        LocalDateTime dataHora = ((LocalDateTime) obj).withNano(0);
        return dataHora.atZone(ZoneId.systemDefault()).toOffsetDateTime().format(FORMATO);
    }
}

/*
 * XStream converter for LocalDateTime fields in the NFS-e layouts. It reads date-times with or
 * without an offset, a fraction or a time part, and writes them at seconds precision.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.util;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Date-times of the NFS-e layouts (ISO, yyyy-MM-ddTHH:mm:ss); an offset or fraction on reading is dropped.
 */
public class XStreamLocalDateTimeConverterNfse extends AbstractSingleValueConverter {

    @Override
    public boolean canConvert(Class type) {
        return LocalDateTime.class.equals(type);
    }

    @Override
    public Object fromString(String str) {
        if (str == null || str.trim().isEmpty())
            return null;
        String texto = str.trim();
        // When index 19 holds a sign or the text ends in Z, OffsetDateTime parses it and the
        // written clock time is kept as is, without any zone conversion.
        if (texto.length() > 19 && (texto.charAt(19) == '+' || texto.charAt(19) == '-' || texto.charAt(texto.length() - 1) == 'Z'))
            return OffsetDateTime.parse(texto).toLocalDateTime();
        // Exactly 10 characters means a bare date, which becomes the start of that day.
        if (texto.length() == 10)
            return java.time.LocalDate.parse(texto).atStartOfDay();
        // Text longer than 19 characters is cut there, so a fraction or an offset that follows a
        // fraction is dropped.
        return LocalDateTime.parse(texto.length() > 19 ? texto.substring(0, 19) : texto);
    }

    @Override
    public String toString(Object obj) {
        // Zeroing the nanoseconds makes the output end at the seconds, with no fractional part.
        return obj == null ? null : ((LocalDateTime) obj).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }
}

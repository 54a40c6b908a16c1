/*
 * XStream converter for LocalDate fields. It writes ISO dates, and when reading it accepts either
 * a plain date or a date-time and keeps only the date.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.util;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Dates as the fiscal layouts write them (ISO, yyyy-MM-dd). A date-time text keeps its date part.
 */
public class XStreamLocalDateConverter extends AbstractSingleValueConverter {

    @Override
    public boolean canConvert(Class type) {
        return LocalDate.class.equals(type);
    }

    @Override
    public Object fromString(String str) {
        if (str == null || str.trim().isEmpty())
            return null;
        String texto = str.trim();
        // A T at index 10 marks a date-time. At most the first 19 characters are parsed, so
        // yyyy-MM-ddTHH:mm:ss-03:00 keeps its date and drops the offset without shifting the time
        // zone.
        if (texto.length() > 10 && texto.charAt(10) == 'T')
            return LocalDateTime.parse(texto.substring(0, Math.min(19, texto.length()))).toLocalDate();
        // Otherwise only the first 10 characters are parsed, so anything after the date is
        // ignored; shorter text that is not a full date fails to parse.
        return LocalDate.parse(texto.substring(0, Math.min(10, texto.length())), DateTimeFormatter.ISO_LOCAL_DATE);
    }

    @Override
    public String toString(Object obj) {
        return obj == null ? null : ((LocalDate) obj).format(DateTimeFormatter.ISO_LOCAL_DATE);
    }
}

/*
 * Converts layout date text to a LocalDate, to a LocalDateTime at the start of the day, or to an
 * untouched String, depending on the field type given at construction. On writing, only the ISO
 * date part is written back.
 */
package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Dates as the fiscal layouts write them (ISO, yyyy-MM-dd). A date-time text keeps its date part. On a
 * LocalDateTime field (XStream gives the field's type to the constructor) the date part is written and the
 * date read back at the start of the day. On a String field (as GISS's NfseSubstituida, which carries a note
 * number) the text is kept as it is.
 */
public class XStreamLocalDateConverter extends AbstractSingleValueConverter {

    private final Class tipo;

    public XStreamLocalDateConverter() {
        this(LocalDate.class);
    }

    public XStreamLocalDateConverter(Class tipo) {
        // A null tipo falls back to LocalDate, so canConvert always has a type to compare against.
        this.tipo = tipo == null ? LocalDate.class : tipo;
    }

    @Override
    public boolean canConvert(Class type) {
        // LocalDate is always accepted; LocalDateTime and String are accepted only by an instance
        // built for that type.
        return LocalDate.class.equals(type) || (LocalDateTime.class.equals(type) && LocalDateTime.class.equals(tipo))
                || (String.class.equals(type) && String.class.equals(tipo));
    }

    @Override
    public Object fromString(String str) {
        if (str == null || str.trim().isEmpty())
            return null;
        String texto = str.trim();
        if (String.class.equals(tipo))
            return texto;
        LocalDate data;
        // A 'T' at index 10 marks a date-time. In that case at most the first 19 characters (date,
        // T, hh:mm:ss) are parsed, so any offset or fraction after them is dropped. Otherwise the
        // first 10 characters are parsed as the date, and a malformed text throws
        // DateTimeParseException.
        if (texto.length() > 10 && texto.charAt(10) == 'T')
            data = LocalDateTime.parse(texto.substring(0, Math.min(19, texto.length()))).toLocalDate();
        else
            data = LocalDate.parse(texto.substring(0, Math.min(10, texto.length())), DateTimeFormatter.ISO_LOCAL_DATE);
        return LocalDateTime.class.equals(tipo) ? data.atStartOfDay() : data;
    }

    @Override
    public String toString(Object obj) {
        if (obj == null)
            return null;
        if (obj instanceof String)
            return (String) obj;
        // A date-time loses its time part on writing, so a value read back comes back at midnight.
        LocalDate data = obj instanceof LocalDateTime ? ((LocalDateTime) obj).toLocalDate() : (LocalDate) obj;
        return data.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }
}

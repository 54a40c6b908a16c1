/*
 * XStream converter for java.time fields read and written with one fixed pattern. The constructor
 * compiles the pattern once for the field's type. fromString parses the text, pulls out whatever
 * date and time parts the pattern carries, and builds the field's type from them; toString formats
 * the value with the same pattern.
 */
package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;

/**
 * Dates and times in a fixed pattern given in the annotation (strings = {pattern}), for the layouts
 * that write them without separators (e.g. the SAT's dEmi AAAAMMDD and hEmi HHMMSS). XStream gives the
 * field's type (LocalDate, LocalTime or LocalDateTime) to the constructor. A time alone read into a
 * LocalDateTime keeps the time on the first day of the epoch: only its time part carries meaning.
 */
public class XStreamDataHoraFormatoConverter extends AbstractSingleValueConverter {

    private final Class tipo;
    private final DateTimeFormatter formato;

    public XStreamDataHoraFormatoConverter(Class tipo, String padrao) {
        this.tipo = tipo;
        // An invalid pattern fails here, when the converter is built, with
        // IllegalArgumentException, and not later while reading a document.
        this.formato = DateTimeFormatter.ofPattern(padrao);
    }

    @Override
    public boolean canConvert(Class type) {
        // Only the exact field type is accepted, and only one of the three java.time types, so a
        // subclass or any other temporal type is refused.
        return type != null && type.equals(tipo)
                && (LocalDate.class.equals(type) || LocalTime.class.equals(type) || LocalDateTime.class.equals(type));
    }

    @Override
    public Object fromString(String str) {
        if (str == null || str.trim().isEmpty())
            return null;
        try {
            TemporalAccessor lido = formato.parse(str.trim());
            LocalDate data = lido.query(java.time.temporal.TemporalQueries.localDate());
            // Either query returns null when the pattern lacks that part; for a LocalDate field
            // with a time-only pattern, the result is null.
            LocalTime hora = lido.query(java.time.temporal.TemporalQueries.localTime());
            if (LocalDate.class.equals(tipo))
                return data;
            if (LocalTime.class.equals(tipo))
                return hora;
            // With pattern HHmmss, "143005" read into a LocalDateTime gives 14:30:05 on
            // LocalDate.EPOCH, and a date-only pattern gives midnight on that date.
            return LocalDateTime.of(data != null ? data : LocalDate.EPOCH, hora != null ? hora : LocalTime.MIDNIGHT);
        } catch (DateTimeParseException e) {
            // Wrapping the parse error as a ConversionException lets XStream report it against the
            // field being read.
            throw new ConversionException(e);
        }
    }

    @Override
    public String toString(Object obj) {
        // Formatting throws when the value lacks a field the pattern needs, such as a LocalDate
        // written with a pattern containing HH.
        return obj == null ? null : formato.format((TemporalAccessor) obj);
    }
}

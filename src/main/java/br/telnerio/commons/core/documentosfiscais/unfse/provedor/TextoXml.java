/*
 * Converts between the values that NFS-e builders hold and the text that the XML layouts carry.
 * texto renders a value, and decimal and data read it back; both of those pass non-native input
 * through texto first.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The text that the NFS-e layouts carry for a value that the builders give in any type (numbers,
 * codes, dates): the XML-bound classes keep it as text, so XStream writes a plain element.
 */
public final class TextoXml {

    private TextoXml() {
    }

    public static String texto(Object valor) {
        if (valor == null)
            return null;
        if (valor instanceof String)
            return (String) valor;
        // toPlainString avoids exponent form: a BigDecimal of 1E+3 is written 1000, not 1E+3.
        if (valor instanceof BigDecimal)
            return ((BigDecimal) valor).toPlainString();
        // withNano(0) drops fractional seconds, so the text always ends at the seconds field.
        if (valor instanceof LocalDateTime)
            return ((LocalDateTime) valor).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        if (valor instanceof LocalDate)
            return ((LocalDate) valor).format(DateTimeFormatter.ISO_LOCAL_DATE);
        if (valor instanceof Enum)
            return XStreamEnumConverter.toString((Enum<?>) valor);
        return String.valueOf(valor);
    }

    /**
     * The number that a value given as a number or as its text stands for; null when none is given.
     */
    public static BigDecimal decimal(Object valor) {
        if (valor == null)
            return null;
        if (valor instanceof BigDecimal)
            return (BigDecimal) valor;
        String texto = texto(valor).trim();
        if (texto.isEmpty())
            return null;
        // A comma marks Brazilian format: "1.234,56" loses its dots to become "1234,56", then the
        // comma turns into a point, giving 1234.56; text without a comma is parsed as is.
        if (texto.indexOf(',') >= 0)
            texto = texto.replace(".", "").replace(',', '.');
        return new BigDecimal(texto);
    }

    /**
     * The date of a value given as a date, a date-time or its ISO text; null when none is given.
     */
    public static LocalDate data(Object valor) {
        if (valor == null)
            return null;
        if (valor instanceof LocalDate)
            return (LocalDate) valor;
        if (valor instanceof LocalDateTime)
            return ((LocalDateTime) valor).toLocalDate();
        String texto = texto(valor).trim();
        // Only the first ten characters are parsed, the date part of an ISO date-time text; blank
        // text gives null.
        return texto.isEmpty() ? null : LocalDate.parse(texto.substring(0, Math.min(10, texto.length())));
    }
}

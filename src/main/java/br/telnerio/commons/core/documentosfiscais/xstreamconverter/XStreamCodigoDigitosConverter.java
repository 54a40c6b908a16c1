/*
 * XStream converter for fixed-width codes kept in enum, numeric or String fields. Enum fields are
 * delegated to an XStreamEnumConverter built for the field's type. Numbers and strings are read
 * directly and padded with zeros on the left up to digitos when written. The type given to the
 * constructor fixes both what canConvert accepts and what fromString returns.
 */
package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.math.BigDecimal;

/**
 * Codes of the SEFAZ layouts written with a fixed number of digits, zeros on the left (e.g. cUnid "01",
 * tpRod "02", categCombVeic "04"), given in the annotation (ints = {digits}). An enum is written by the
 * code it carries (as {@link XStreamEnumConverter}); a number by its integer value. XStream gives
 * the field's type to the constructor.
 */
public class XStreamCodigoDigitosConverter extends AbstractSingleValueConverter {

    private final Class tipo;
    private final int digitos;
    private final XStreamEnumConverter conversorEnum;

    public XStreamCodigoDigitosConverter(Class tipo, int digitos) {
        this.tipo = tipo;
        this.digitos = digitos;
        // Checking the superclass also covers an enum constant with a body, whose class is an
        // anonymous subclass of the enum.
        this.conversorEnum = tipo != null && (tipo.isEnum() || (tipo.getSuperclass() != null && tipo.getSuperclass().isEnum()))
                ? new XStreamEnumConverter(tipo) : null;
    }

    @Override
    public boolean canConvert(Class type) {
        // The candidate type must be tipo itself or one of its subtypes before the enum or number
        // rules are even checked.
        if (type == null || tipo == null || !tipo.isAssignableFrom(type))
            return false;
        // The || operators bind tighter than ?:, so the whole chain of type tests is the else
        // branch taken when there is no enum converter.
        return conversorEnum != null ? conversorEnum.canConvert(type) : Number.class.isAssignableFrom(tipo)
                || int.class.equals(tipo) || long.class.equals(tipo) || String.class.equals(tipo);
    }

    @Override
    public Object fromString(String str) {
        if (str == null || str.trim().isEmpty())
            return null;
        String texto = str.trim();
        if (conversorEnum != null) {
            try {
                // A code the enum does not recognize is turned into null by the catch below rather
                // than failing the whole unmarshal.
                return conversorEnum.fromString(texto);
            } catch (ConversionException e) {
                // a code that the enum does not know reads as null, the rest of the document is kept
                return null;
            }
        }
        if (String.class.equals(tipo))
            return texto;
        // "007" reads as 7 and "7.0" still gives 7, but "7.5", or a value past the int or long
        // range, throws ArithmeticException from the exact conversion.
        BigDecimal valor = new BigDecimal(texto);
        if (BigDecimal.class.equals(tipo))
            return valor;
        if (Long.class.equals(tipo) || long.class.equals(tipo))
            return valor.longValueExact();
        return valor.intValueExact();
    }

    @Override
    public String toString(Object obj) {
        if (obj == null)
            return null;
        // A BigDecimal is written by its integer part, truncated toward zero, so 3.9 becomes "3".
        // Any other value is written through String.valueOf and trimmed.
        String codigo = conversorEnum != null ? conversorEnum.toString(obj) : obj instanceof BigDecimal
                ? ((BigDecimal) obj).toBigInteger().toString() : String.valueOf(obj).trim();
        if (codigo == null)
            return null;
        StringBuilder texto = new StringBuilder(codigo);
        // With digitos 2, "4" becomes "04", while "123" is kept whole: padding only adds digits
        // and never cuts a longer code.
        while (texto.length() < digitos)
            texto.insert(0, '0');
        return texto.toString();
    }
}

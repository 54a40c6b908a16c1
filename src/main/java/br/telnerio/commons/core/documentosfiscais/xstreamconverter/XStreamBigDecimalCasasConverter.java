/*
 * XStream converter between BigDecimal fields and text with a fixed number of decimal places.
 * Reading accepts a point or a comma as the separator. Writing rounds half-even to casas and never
 * uses exponent notation.
 */
package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimals of the SEFAZ layouts (TDec_xxyy): point as separator and the number of places that the
 * field's type asks, given in the annotation (ints = {places}); two places when none is given.
 */
public class XStreamBigDecimalCasasConverter extends AbstractSingleValueConverter {

    private final int casas;

    public XStreamBigDecimalCasasConverter() {
        this(2);
    }

    public XStreamBigDecimalCasasConverter(int casas) {
        this.casas = casas;
    }

    @Override
    public boolean canConvert(Class type) {
        return BigDecimal.class.equals(type);
    }

    @Override
    public Object fromString(String str) {
        if (str == null || str.trim().isEmpty())
            return null;
        // The comma is swapped so "10,5" reads as 10.5. A text with a thousands point, such as
        // "1.000,50", becomes "1.000.50" and throws NumberFormatException.
        return new BigDecimal(str.trim().replace(',', '.'));
    }

    @Override
    public String toString(Object obj) {
        // With casas 2, 2.345 becomes "2.34" and 2.355 becomes "2.36" under half-even rounding,
        // and 1E+3 becomes "1000.00".
        return obj == null ? null : ((BigDecimal) obj).setScale(casas, RoundingMode.HALF_EVEN).toPlainString();
    }
}

/*
 * XStream single-value converter for BigDecimal fields. It reads either decimal separator and
 * always writes two decimal places.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.util;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Values with a point as decimal separator and two decimal places, as the NFS-e layouts ask.
 */
public class XStreamBigDecimalComPontoConverter extends AbstractSingleValueConverter {

    @Override
    public boolean canConvert(Class type) {
        // Only the exact BigDecimal class matches, not subclasses.
        return BigDecimal.class.equals(type);
    }

    @Override
    public Object fromString(String str) {
        if (str == null || str.trim().isEmpty())
            return null;
        // Surrounding spaces are trimmed and a comma becomes a point, so "10,5" reads as 10.5.
        return new BigDecimal(str.trim().replace(',', '.'));
    }

    @Override
    public String toString(Object obj) {
        // Rounds half to even at two places and avoids exponent form: 2.345 writes 2.34, 2.355
        // writes 2.36, and 1E+3 writes 1000.00.
        return obj == null ? null : ((BigDecimal) obj).setScale(2, RoundingMode.HALF_EVEN).toPlainString();
    }
}

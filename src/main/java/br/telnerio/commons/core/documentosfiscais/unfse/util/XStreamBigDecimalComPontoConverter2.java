/*
 * XStream converter for BigDecimal fields. It accepts a comma or a point when reading and writes
 * the shortest plain form of the value.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.util;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.math.BigDecimal;

/**
 * Values with a point as decimal separator, written with the scale they carry and no trailing zeros.
 */
public class XStreamBigDecimalComPontoConverter2 extends AbstractSingleValueConverter {

    @Override
    public boolean canConvert(Class type) {
        return BigDecimal.class.equals(type);
    }

    @Override
    public Object fromString(String str) {
        if (str == null || str.trim().isEmpty())
            return null;
        // The scale is kept as read, so "3,50" becomes 3.50 with scale 2.
        return new BigDecimal(str.trim().replace(',', '.'));
    }

    @Override
    public String toString(Object obj) {
        if (obj == null)
            return null;
        // stripTrailingZeros turns 3.50 into 3.5 but turns 100 into 1E+2, with scale -2.
        BigDecimal valor = ((BigDecimal) obj).stripTrailingZeros();
        // A negative scale is set back to 0, so 1E+2 is written as 100; 3.50 is written as 3.5.
        return (valor.scale() < 0 ? valor.setScale(0) : valor).toPlainString();
    }
}

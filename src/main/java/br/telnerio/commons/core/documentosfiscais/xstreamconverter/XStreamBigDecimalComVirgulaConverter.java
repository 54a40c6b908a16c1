/*
 * XStream converter between BigDecimal fields and comma-decimal text. Reading accepts either
 * separator. Writing either rounds half-even to a fixed number of places or, when casas is
 * negative, keeps only the places the value needs; the decimal point becomes a comma and no
 * thousands separator is written.
 */
package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimals of the layouts that write a comma as separator (e.g. the IPM NFS-e, 1000,00), with the
 * number of places given in the annotation (ints = {places}); two places when none is given, and the
 * places the value carries, with no trailing zeros, when a negative number is given. Reads a point or
 * a comma.
 */
public class XStreamBigDecimalComVirgulaConverter extends AbstractSingleValueConverter {

    private final int casas;

    public XStreamBigDecimalComVirgulaConverter() {
        this(2);
    }

    public XStreamBigDecimalComVirgulaConverter(int casas) {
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
        String texto = str.trim();
        // a point before the comma separates thousands
        if (texto.indexOf(',') >= 0)
            texto = texto.replace(".", "").replace(',', '.');
        return new BigDecimal(texto);
    }

    @Override
    public String toString(Object obj) {
        if (obj == null)
            return null;
        BigDecimal valor = (BigDecimal) obj;
        if (casas >= 0)
            valor = valor.setScale(casas, RoundingMode.HALF_EVEN);
        else {
            // With a negative casas, 12.3400 becomes "12,34". 1200 strips to 1.2E+3, whose scale
            // is -2, and setScale(0) brings it back to 1200 with scale 0, so it is written as
            // "1200".
            valor = valor.stripTrailingZeros();
            if (valor.scale() < 0)
                valor = valor.setScale(0);
        }
        return valor.toPlainString().replace('.', ',');
    }
}

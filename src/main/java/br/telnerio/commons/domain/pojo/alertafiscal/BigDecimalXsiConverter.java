/*
 * XStream converter that claims only the exact BigDecimal class. It writes values as plain digit
 * strings and reads them back, turning a true nil flag or blank text into null.
 */
package br.telnerio.commons.domain.pojo.alertafiscal;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

/**
 * Converte os valores decimais do retorno do alerta fiscal; um elemento marcado como nulo (xsi:nil) ou vazio vira null.
 */
public class BigDecimalXsiConverter implements Converter {

    @Override
    public boolean canConvert(Class tipo) {
        return BigDecimal.class.equals(tipo);
    }

    @Override
    public void marshal(Object valor, HierarchicalStreamWriter writer, MarshallingContext context) {
        if (valor != null) {
            // toPlainString avoids exponent form, so new BigDecimal("1E+3") is written as 1000. A
            // null value writes no text.
            writer.setValue(((BigDecimal) valor).toPlainString());
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        String nulo = reader.getAttribute(XorStringDecoderA.decode(""));
        // parseBoolean is true only for "true" in any letter case, so a missing attribute, which
        // gives null, counts as false.
        if (Boolean.parseBoolean(nulo)) {
            return null;
        }
        String valor = reader.getValue();
        if (valor == null || valor.trim().isEmpty()) {
            return null;
        }
        // Trimming first lets " 12.50 " parse to 12.50. Non-numeric text throws
        // NumberFormatException.
        return new BigDecimal(valor.trim());
    }
}

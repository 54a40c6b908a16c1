/*
 * Converts boolean fields that the layouts write as S or N.
 */
package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * Flags of the layouts that write a yes/no as S or N (e.g. the GNRE state configuration). Reads S, N,
 * true and false; an empty element reads as no.
 */
public class XStreamSimNaoConverter extends AbstractSingleValueConverter {

    @Override
    public boolean canConvert(Class type) {
        return boolean.class.equals(type) || Boolean.class.equals(type);
    }

    @Override
    public Object fromString(String str) {
        if (str == null || str.trim().isEmpty())
            return Boolean.FALSE;
        String texto = str.trim();
        // S and true in any case, and 1, read as true. Any other text, N included, reads as false,
        // as does empty text.
        return "S".equalsIgnoreCase(texto) || "true".equalsIgnoreCase(texto) || "1".equals(texto);
    }

    @Override
    public String toString(Object obj) {
        // A null Boolean gives null; otherwise true writes S and false writes N.
        return obj == null ? null : ((Boolean) obj) ? "S" : "N";
    }
}

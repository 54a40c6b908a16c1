package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import com.thoughtworks.xstream.converters.enums.EnumConverter;

/**
 * Enum values by their constant name; an empty element reads as null.
 */
public class XStreamEnumConverter extends EnumConverter {

    @Override
    public Object unmarshal(com.thoughtworks.xstream.io.HierarchicalStreamReader reader,
            com.thoughtworks.xstream.converters.UnmarshallingContext context) {
        String valor = reader.getValue();
        if (valor == null || valor.trim().isEmpty())
            return null;
        return super.unmarshal(reader, context);
    }
}
